package cn.aigestudio.datepicker.cons;

/** Stand-in for the aigestudio DatePicker's pick mode: SINGLE reports one tapped day. */
public enum DPMode {
    SINGLE
}

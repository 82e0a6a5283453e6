/*
 * Groups the profile screen's two contracts: the view refreshes rows and receives a photo URL, and
 * the presenter updates user fields and uploads a picture file.
 */
package com.app.consumer.coffee.modulePerson;

import com.app.consumer.coffee.base.BaseViewInterface;

public class PersonInterface {

    public interface PersonViewInterface extends BaseViewInterface {
        void updateView();

        void setUrl(String url);
    }

    public interface PersonPresenterInterface {
        //更新用户信息
        void updateUserInfo(String userID, String userName, String gender, String userPhoto, String birthDay);

        void uploadPic(String filePath);
    }
}

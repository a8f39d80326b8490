package com.oblafen.model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;

/**
 * Local stores of the user model (Room, through DBHelper and the checked-in DAO code).
 */
@RunWith(RobolectricTestRunner.class)
public class UserModelTest {

    @Test
    public void loginHistoryKeepsTheLastMobile() {
        UserModel.saveLoginUser("13800000001").subscribeOn(Schedulers.io()).toBlocking().single();
        UserModel.saveLoginUser("13800000002").subscribeOn(Schedulers.io()).toBlocking().single();

        assertEquals("13800000002", UserModel.getLoginUser().subscribeOn(Schedulers.io()).toBlocking().single());
    }
}

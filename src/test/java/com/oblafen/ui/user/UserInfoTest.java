/*
 * Tests the account settings screen: editing nickname, gender, birthday and email through dialogs;
 * rejecting bad input; and changing the avatar from the album or the camera. Every edit is checked
 * twice, on the screen and in the user info the server returns, read through serverUser. Avatar
 * tests feed a generated PNG back as the picker's result and wait until the app's in-memory user
 * holds an uploaded URL in place of SEED_AVATAR. The camera test also cancels once and recreates
 * the screen from saved state before delivering the photo.
 */
package com.oblafen.ui.user;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bumptech.glide.request.SingleRequest;
import com.oblafen.AppTesting;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.UserEntity;
import com.oblafen.stubserver.StubServer;
import com.oblafen.ui.AccountSteps;
import com.oblafen.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import static com.oblafen.ui.AccountSteps.dialog;
import static com.oblafen.ui.AccountSteps.loginDemo;
import static com.oblafen.ui.AccountSteps.openUserInfo;
import static com.oblafen.ui.AccountSteps.positive;
import static com.oblafen.ui.AccountSteps.screen;
import static com.oblafen.ui.AccountSteps.tapText;
import static com.oblafen.ui.AccountSteps.texts;
import static com.oblafen.ui.AccountSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Editing the nickname, gender, birthday and email, and changing the avatar (pick an image,
 * upload, shown) on the account settings screen (the "mine" tab's account header).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UserInfoTest {
    /**
     * The demo member's initial portrait path; avatarChanged and the cancelled-camera check
     * compare against it.
     */
    private static final String SEED_AVATAR = "avatar/10001.jpg";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AccountSteps.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps a row, types into the text dialog it opens and confirms. */
    private static void editText(Activity info, String row, String value) {
        tapText(info.getWindow().getDecorView(), row);
        Dialog edit = dialog();
        ((EditText) edit.findViewById(R.id.edit)).setText(value);
        // Confirms through AccountSteps' positive helper; the dialog's EditText has id edit.
        positive(edit);
    }

    private static UserEntity serverUser() {
        // Blocks on the info request and takes its single result, so this reads the server's copy,
        // not the app's cached user.
        return UserModel.info().toBlocking().single().data;
    }

    /** A 40×30 PNG the test makes, the image the user picks. */
    private static void writeImage(File file) throws IOException {
        // A 40×30 bitmap filled with one colour, so the file is a valid, non-empty image.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Taps the avatar row and an option of the sheet it opens: the picker the app started. */
    private static ShadowActivity.IntentForResult pick(Activity info, String option) {
        tapText(info.getWindow().getDecorView(), "头像");
        Dialog sheet = dialog();
        // Each option text ends with a newline, so this also pins the options' order and count.
        assertEquals("拍照\n从相册选择\n取消\n", texts(sheet));
        tapText(sheet.getWindow().getDecorView(), option);
        // Returns the intent the option started for a result.
        return shadowOf(info).getNextStartedActivityForResult();
    }

    /** The image Glide finished loading into the view, or null. */
    private static Object shownImage(ImageView view) {
        Object request = view.getTag();
        // Glide keeps its request in the view's tag; any other tag, or a request that has not
        // completed, yields null.
        if (!(request instanceof SingleRequest) || !((SingleRequest<?>) request).isComplete()) {
            return null;
        }
        try {
            // Reads the request's private model field, the source Glide was asked to load, by
            // reflection; a reflection failure becomes an IllegalStateException.
            Field model = SingleRequest.class.getDeclaredField("model");
            model.setAccessible(true);
            return model.get(request);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean avatarChanged() {
        // Reads the app's in-memory user, not the server's, so it turns true once the app has
        // taken the uploaded URL.
        return !SEED_AVATAR.equals(UserModel.getInstance().getUserEntity().portraitUrl);
    }

    @Test
    public void editProfile() throws Exception {
        Activity main = AppTesting.startMain();
        loginDemo(main);
        Activity info = openUserInfo(main);
        // The screen lists each label and its value on successive lines, in this order.
        assertTrue(screen(info).contains("昵称\n欧邦会员\n性别\n男\n生日\n1990-05-20\n手机号\n13800000000\n邮箱\ndemo@oblafen.example.com\n"));

        editText(info, "昵称", "酒友小王");
        tapText(info.getWindow().getDecorView(), "性别");
        tapText(dialog().getWindow().getDecorView(), "女");
        tapText(info.getWindow().getDecorView(), "生日");
        DatePickerDialog birthday = (DatePickerDialog) dialog();
        // DatePicker months are 0-based, so 6 is July, giving 1995-07-20.
        birthday.updateDate(1995, 6, 20);
        birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the birthday save finish before the next edit opens its dialog.
        AppTesting.idle(800);
        editText(info, "邮箱", "wang@example.org");

        assertTrue(screen(info), screen(info).contains("昵称\n酒友小王\n性别\n女\n生日\n1995-07-20\n手机号\n13800000000\n邮箱\nwang@example.org\n"));
        UserEntity held = serverUser();
        assertEquals("酒友小王", held.nickName);
        // The server stores gender as "female" while the screen shows 女.
        assertEquals("female", held.sexType);
        assertEquals("1995-07-20", held.birthday);
        assertEquals("wang@example.org", held.email);
    }

    @Test
    public void editProfileChecksInput() throws Exception {
        Activity main = AppTesting.startMain();
        loginDemo(main);
        Activity info = openUserInfo(main);

        editText(info, "昵称", "酒友😀");
        // The emoji is a surrogate pair, and the toast names only its first char, the high
        // surrogate.
        assertEquals("不支持输入的字符：\ud83d", toast());
        editText(info, "昵称", "");
        AppTesting.until(() -> "昵称不能为空".equals(toast()), 5000);
        assertEquals("昵称不能为空", toast());
        editText(info, "邮箱", "wang@");
        AppTesting.until(() -> "邮箱格式不正确".equals(toast()), 5000);
        assertEquals("邮箱格式不正确", toast());

        // After three refused edits, neither the screen nor the server's copy has changed.
        assertTrue(screen(info).contains("昵称\n欧邦会员\n"));
        assertTrue(screen(info).contains("邮箱\ndemo@oblafen.example.com\n"));
        assertEquals("欧邦会员", serverUser().nickName);
        assertEquals("demo@oblafen.example.com", serverUser().email);
    }

    /**
     * In the native graphics mode that the start command uses, as on a device.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void changeAvatar() throws Exception {
        Activity main = AppTesting.startMain();
        loginDemo(main);
        Activity info = openUserInfo(main);

        ShadowActivity.IntentForResult album = pick(info, "从相册选择");
        // The result is fed back through the same intent, so the app receives the request code it
        // started with.
        assertEquals(2083, album.requestCode);
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        File image = new File(info.getCacheDir(), "picked.png");
        writeImage(image);
        // The result data carries the file Uri of the generated image, as an album pick would.
        shadowOf(info).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // until returns whether the condition held within 8 s; the upload and the user update take
        // that long at most.
        assertTrue(AppTesting.until(UserInfoTest::avatarChanged, 8000));

        String url = UserModel.getInstance().getUserEntity().portraitUrl;
        // The uploaded URL points at the test server's port under /images/upload/.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.port() + "/images/upload/"));
        assertEquals(url, serverUser().portraitUrl);
        // the avatar shows the uploaded image
        ImageView avatar = info.findViewById(R.id.avatar);
        // Waits until Glide's completed request for the avatar view has the new URL as its model.
        assertTrue(AppTesting.until(() -> url.equals(shownImage(avatar)), 5000));
    }

    @Test
    public void changeAvatarWithCamera() throws Exception {
        Activity main = AppTesting.startMain();
        loginDemo(main);
        Activity info = openUserInfo(main);

        // cancelled: nothing changes
        ShadowActivity.IntentForResult camera = pick(info, "拍照");
        assertEquals(2082, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A cancelled capture comes back with no data.
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        AppTesting.idle(1000);
        // The server still holds the seed portrait.
        assertEquals(SEED_AVATAR, serverUser().portraitUrl);

        // the camera writes the photo into the file the app named
        camera = pick(info, "拍照");
        // The app names the photo file in EXTRA_OUTPUT, and the file is found in the pictures
        // folder by its last path segment; if none matches, photo stays null and writeImage fails.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File[] photos = info.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        File photo = null;
        for (File f : photos) {
            if (output.getLastPathSegment().equals(f.getName())) {
                photo = f;
            }
        }
        writeImage(photo);
        // the system recreated the page while the camera was open
        Bundle state = new Bundle();
        // Saves the screen's state and builds a new instance from it, so the result arrives at a
        // recreated screen and carries no data.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(info, state);
        info = Robolectric.buildActivity(UserInfoActivity.class, info.getIntent()).setup(state).get();
        shadowOf(info).callOnActivityResult(2082, Activity.RESULT_OK, null);
        assertTrue(AppTesting.until(UserInfoTest::avatarChanged, 8000));
        assertNotEquals(SEED_AVATAR, serverUser().portraitUrl);
        // The app's cached user and the server agree on the new portrait.
        assertEquals(UserModel.getInstance().getUserEntity().portraitUrl, serverUser().portraitUrl);
    }
}

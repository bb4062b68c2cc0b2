/*
 * Robolectric tests that drive the profile screens against StubServer and read its tables back
 * with StubServer.rows to check what each screen sent or loaded. They cover person info loaded
 * from and saved to the account row, an avatar taken from the gallery or camera and then cropped,
 * the nickname and signed screens, and the address list with create, edit, default and
 * pick-for-order flows. The tests that use an account set uid 1 in prefs before opening any
 * screen. The helpers hand state from one screen to the next through intents started for a result.
 */
package com.rs.usefulapp;

import static com.rs.usefulapp.AccountsTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rs.usefulapp.activity.CreateAddressActivity;
import com.rs.usefulapp.activity.MainActivity;
import com.rs.usefulapp.activity.SelectSiteActivity;
import com.rs.usefulapp.activity.SetAddressActivity;
import com.rs.usefulapp.activity.SetNickNameActivity;
import com.rs.usefulapp.activity.SetPersonInfoActivity;
import com.rs.usefulapp.activity.SignedActivity;
import com.rs.usefulapp.bean.Site;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Personal info, avatar, nickname screen, simple screens, addresses. */
public class ProfileTest extends AppTestBase {

    /**
     * The nickname field only gets text once the account has been loaded, so reading fields
     * straight after open would see them empty; every caller therefore goes through this wait.
     */
    private static SetPersonInfoActivity personInfo(Intent intent) throws Exception {
        final SetPersonInfoActivity info = open(intent);
        waitUntil(() -> text(info, R.id.et_nickname).length() > 0);
        return info;
    }

    /**
     * Clicking lin_mine_head starts SetPersonInfoActivity for a result, and the intent is returned
     * so the avatar test can later deliver info's result back to main with receiveResult;
     * getNextStartedActivityForResult consumes it, so each click can be read only once.
     */
    private static Intent personInfoFromMineTab(MainActivity main) {
        click(main, R.id.lin_mine_head);
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    /** The address list's rows as shown: name, or name + " *" for the row marked default. */
    private static List<String> rows(final SetAddressActivity a, final int count) throws Exception {
        // The list's rows are read through getChildAt, so both the adapter count and the laid-out
        // child count must reach count; with count 0 this waits for an empty list, and with more
        // rows than fit on screen it would never finish.
        final ListView list = (ListView) a.findViewById(R.id.lv_mysite);
        // Each check moves time forward by 20 so queued loading and layout can run between checks.
        waitUntil(() -> {
            advance(20);
            return list.getAdapter().getCount() == count && list.getChildCount() == count;
        });
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            // A row counts as default when tv_dizhis has a left compound drawable (index 0); for
            // example, two rows with only the first marked give ["王先生 *", "李女士"].
            TextView mark = (TextView) list.getChildAt(i).findViewById(R.id.tv_dizhis);
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText()
                    + (mark.getCompoundDrawables()[0] != null ? " *" : ""));
        }
        return out;
    }

    @Test
    public void personInfoShowsTheAccountAndSavesNicknameAndSex() throws Exception {
        prefs().setUid(1);
        MainActivity main = mineTab().get();
        SetPersonInfoActivity info = personInfo(personInfoFromMineTab(main));
        // The stub's account 1 starts with this nickname and sex, which the later steps overwrite.
        assertEquals("津门小王", text(info, R.id.et_nickname));
        assertEquals("男", text(info, R.id.tv_sex));

        type(info, R.id.et_nickname, "小王回收");
        click(info, R.id.lin_set_sex);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 女
        assertEquals("女", text(info, R.id.tv_sex));
        click(info, R.id.tv_baocun);
        toast("保存成功");
        // The server row stores the code "w" rather than the label 女, so the screen converts the
        // choice before sending it.
        assertEquals("w", StubServer.rows("account").getJSONObject(0).getString("sex"));
        // After saving, the screen returns to MainActivity with the fragment extra set to
        // mineFragment and finishes itself.
        assertEquals("mineFragment", started(info, MainActivity.class).getStringExtra("fragment"));
        assertTrue(info.isFinishing());

        // A new screen reloads from the server, so the changed values showing here prove they were
        // saved rather than only left in the old views.
        info = personInfo(new Intent(main, SetPersonInfoActivity.class));
        assertEquals("小王回收", text(info, R.id.et_nickname));
        assertEquals("女", text(info, R.id.tv_sex));
    }

    @Test
    public void avatarFromTheGalleryIsCroppedUploadedAndShownOnTheMineTab() throws Exception {
        prefs().setUid(1);
        MainActivity main = mineTab().get();
        Intent toInfo = personInfoFromMineTab(main);
        SetPersonInfoActivity info = personInfo(toInfo);
        // Clicking lin_mine_my_datum shows a PopupWindow, and choosing the gallery closes it
        // before starting the pick.
        click(info, R.id.lin_mine_my_datum);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_popup_upload_gallery).performClick();
        assertFalse(popup.isShowing());

        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // A gallery result carrying a content uri leads to a crop request on that same uri.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picture, crop.getData());

        final ImageView head = (ImageView) info.findViewById(R.id.img_mine_head);
        Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        // The crop result carries the bitmap in the "data" extra; it is shown at once, while the
        // upload finishes later.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertEquals(cropped, ((BitmapDrawable) head.getDrawable()).getBitmap());
        // The upload is done once prefs hold a server path starting with "upload/", and the
        // account row must hold the same path.
        waitUntil(() -> prefs().getAccountImg().startsWith("upload/"));
        assertEquals(prefs().getAccountImg(), StubServer.rows("account").getJSONObject(0).getString("accountImage"));
        // Result code 100 is what tells the calling mine tab to refresh its head image.
        assertEquals(100, shadowOf(info).getResultCode());

        final ImageView mineHead = (ImageView) main.findViewById(R.id.img_mine_head);
        // The old drawable is kept so the wait below can detect that the image view received a new
        // one.
        final Drawable before = mineHead.getDrawable();
        info.finish();
        // The test hands info's result code and intent to main itself, standing in for the return
        // from the finished screen.
        shadowOf(main).receiveResult(toInfo, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        waitUntil(() -> mineHead.getDrawable() != before);
    }

    @Test
    public void cameraPhotoGoesToTheCropRequest() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone's storage
        prefs().setUid(1);
        SetPersonInfoActivity info = personInfo(new Intent(RuntimeEnvironment.getApplication(), SetPersonInfoActivity.class));
        click(info, R.id.lin_mine_my_datum);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_popup_upload_camera).performClick();
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture intent names an EXTRA_OUTPUT uri for the photo; because the camera result
        // here has no data, the crop must use that same uri.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(photo);
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(photo, crop.getData());

        // cancelled: no crop, and the empty gallery entry made for the photo is deleted
        click(info, R.id.lin_mine_my_datum);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_popup_upload_camera).performClick();
        camera = shadowOf(info).getNextStartedActivityForResult().intent;
        Uri cancelled = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // On RESULT_CANCELED no crop is started and the uri prepared for the photo appears in the
        // content resolver's deleted uris.
        shadowOf(info).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(info).getNextStartedActivityForResult());
        assertTrue(shadowOf(info.getContentResolver()).getDeletedUris().contains(cancelled));
    }

    @Test
    public void nicknameScreenHandsItsNicknameToPersonInfoAndIgnoresAnEmptyOne() throws Exception {
        prefs().setUid(1);
        // With uid 1 set but nothing typed, the first click on tv_baocun starts nothing.
        SetNickNameActivity nick = Robolectric.buildActivity(SetNickNameActivity.class).setup().get();
        click(nick, R.id.tv_baocun);
        assertNull(shadowOf(nick).getNextStartedActivity());
        type(nick, R.id.tv_name, "新昵称");
        click(nick, R.id.tv_baocun);
        assertTrue(nick.isFinishing());
        // The nickname shown comes with the intent that the nickname screen started, and it still
        // shows once the account load has also arrived.
        final SetPersonInfoActivity info = open(started(nick, SetPersonInfoActivity.class));
        waitUntil(() -> text(info, R.id.et_nickname).length() > 0); // after the server's answer
        assertEquals("新昵称", text(info, R.id.et_nickname));
    }

    @Test
    public void signedScreenSavesAndCloses() throws Exception {
        // No uid is set: this screen only toasts and finishes when btn_baocun is clicked.
        SignedActivity signed = Robolectric.buildActivity(SignedActivity.class).setup().get();
        click(signed, R.id.btn_baocun);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(signed.isFinishing());
    }

    @Test
    public void addressesAddedAndEditedFromTheMineTabShowInTheList() throws Exception {
        prefs().setUid(1);
        MainActivity main = mineTab().get();
        click(main, R.id.lin_mine_my_address);
        // The controller is kept so the first list can later be taken through pause, stop,
        // restart, start and resume, as on returning to it, and must show the new row then too.
        org.robolectric.android.controller.ActivityController<SetAddressActivity> first =
                Robolectric.buildActivity(SetAddressActivity.class, started(main, SetAddressActivity.class)).setup();
        SetAddressActivity list = first.get();
        // Waits for the empty list before adding, so the later count of 1 comes from the save.
        rows(list, 0);
        click(list, R.id.btn_addsite);
        CreateAddressActivity create = open(started(list, CreateAddressActivity.class));
        type(create, R.id.edt_name, "王先生");
        type(create, R.id.edt_phonename, "13800000001");
        type(create, R.id.edt_postcode, "300000");
        type(create, R.id.edt_site, "天津市和平区南京路1号");
        click(create, R.id.btn_baocun);
        toast("保存成功");
        list = open(started(create, SetAddressActivity.class));
        // The first address saved is marked default although nothing marked it.
        assertEquals(Arrays.asList("王先生 *"), rows(list, 1));
        assertTrue(texts(list).contains("天津市和平区南京路1号"));
        // the list this one was added from shows it on return too
        assertEquals(Arrays.asList("王先生 *"), rows(first.pause().stop().restart().start().resume().get(), 1));

        ListView lv = (ListView) list.findViewById(R.id.lv_mysite);
        // tv_bianji on the row opens CreateAddressActivity for that address; the form is ready
        // once edt_site has been filled from the saved row.
        lv.getChildAt(0).findViewById(R.id.tv_bianji).performClick();
        final CreateAddressActivity editor = open(started(list, CreateAddressActivity.class)); // with its addressid
        waitUntil(() -> text(editor, R.id.edt_site).length() > 0);
        assertEquals("王先生", text(editor, R.id.edt_name));
        assertEquals("300000", text(editor, R.id.edt_postcode));
        type(editor, R.id.edt_name, "王女士");
        click(editor, R.id.btn_baocun);
        toast("保存成功");
        list = open(started(editor, SetAddressActivity.class));
        // Editing updates the one row in place, so there is still a single row and it stays
        // default.
        assertEquals(Arrays.asList("王女士 *"), rows(list, 1));
    }

    @Test
    public void settingAnotherDefaultMovesTheMark() throws Exception {
        prefs().setUid(1);
        // The address helper writes rows to the stub directly, and the first one added ends up as
        // the default.
        address("王先生", "13800000001", "天津市和平区南京路1号");
        address("李女士", "13800000003", "天津市河西区友谊路2号");
        SetAddressActivity list = open(new Intent(RuntimeEnvironment.getApplication(), SetAddressActivity.class)
                .putExtra("identifying", "我的地址"));
        assertEquals(Arrays.asList("王先生 *", "李女士"), rows(list, 2));
        ListView lv = (ListView) list.findViewById(R.id.lv_mysite);
        // Clicking the mark on the row that is already default only toasts a refusal.
        lv.getChildAt(0).findViewById(R.id.tv_dizhis).performClick();
        assertEquals("请勿重复设置默认地址", ShadowToast.getTextOfLatestToast());
        lv.getChildAt(1).findViewById(R.id.tv_dizhis).performClick();
        toast("设置默认地址成功");
        // The list reloads with the new default first, so the order flips from ["王先生 *", "李女士"] to
        // ["李女士 *", "王先生"].
        waitUntil(() -> lv.getAdapter().getCount() == 2
                && "李女士".equals(((Site) lv.getAdapter().getItem(0)).getName()));
        assertEquals(Arrays.asList("李女士 *", "王先生"), rows(list, 2));

        // scrolled down, the marked row's view shows other addresses unmarked
        for (int i = 0; i < 10; i++) {
            // Ten more rows make 12, more than fit on screen, so row views are reused while
            // scrolling.
            address("张" + i, "1380000010" + i, "天津市南开区" + i + "号");
        }
        list = open(new Intent(RuntimeEnvironment.getApplication(), SetAddressActivity.class));
        final ListView all = (ListView) list.findViewById(R.id.lv_mysite);
        waitUntil(() -> {
            advance(20);
            return all.getAdapter().getCount() == 12 && all.getChildCount() > 0;
        });
        assertNotNull(((TextView) all.getChildAt(0).findViewById(R.id.tv_dizhis)).getCompoundDrawables()[0]);
        for (int i = 0; i < 10; i++) {
            // Ten half-height scrolls, each followed by advance so layout can run, take the list
            // past its first row.
            all.scrollListBy(all.getHeight() / 2);
            advance(20);
        }
        assertTrue(all.getFirstVisiblePosition() > 0);
        // Each visible view here may be one that earlier showed the marked first row, so this
        // checks that the mark is cleared when the view is rebound to a non-default address.
        for (int i = 0; i < all.getChildCount(); i++) {
            TextView mark = (TextView) all.getChildAt(i).findViewById(R.id.tv_dizhis);
            assertNull(mark.getCompoundDrawables()[0]);
        }
    }

    @Test
    public void addressFormRefusesAnEmptyNamePhoneOrAddress() throws Exception {
        prefs().setUid(1);
        CreateAddressActivity create = Robolectric.buildActivity(CreateAddressActivity.class).setup().get();
        // The checks run in the order name, phone, address, and each click stops at the first
        // empty field; the postcode is never required here.
        click(create, R.id.btn_baocun);
        assertEquals("收货人姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(create, R.id.edt_name, "王先生");
        click(create, R.id.btn_baocun);
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        type(create, R.id.edt_phonename, "13800000001");
        click(create, R.id.btn_baocun);
        assertEquals("详细地址不能为空", ShadowToast.getTextOfLatestToast());
        // No refused attempt writes an address row.
        assertEquals(0, StubServer.rows("address").size());
    }

    @Test
    public void anOrderScreenPicksAnAddressRow() throws Exception {
        prefs().setUid(1);
        address("王先生", "13800000001", "天津市和平区南京路1号");
        address("李女士", "13800000003", "天津市河西区友谊路2号");
        // The order screen gets the item id and price as string extras, and it first shows the
        // default address.
        Intent buy = new Intent(RuntimeEnvironment.getApplication(), SelectSiteActivity.class)
                .putExtra("id", "1").putExtra("price", "120.0");
        SelectSiteActivity order = open(buy);
        waitUntil(() -> "王先生".equals(text(order, R.id.tv_name)));
        click(order, R.id.btn_other_dizhi);
        // btn_other_dizhi starts SetAddressActivity for a result; clicking a row there finishes it
        // with that row as the result.
        Intent pickIntent = shadowOf(order).getNextStartedActivityForResult().intent;
        SetAddressActivity picker = open(pickIntent);
        rows(picker, 2);
        ListView lv = (ListView) picker.findViewById(R.id.lv_mysite);
        clickRow(lv, 1);
        assertTrue(picker.isFinishing());
        // The test delivers the picker's result to the order screen itself, after which all three
        // address fields show the picked row.
        shadowOf(order).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("李女士", text(order, R.id.tv_name));
        assertEquals("13800000003", text(order, R.id.tv_phone));
        assertEquals("天津市河西区友谊路2号", text(order, R.id.tv_dizhi));
    }
}

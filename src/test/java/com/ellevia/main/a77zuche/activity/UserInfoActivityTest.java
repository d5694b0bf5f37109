/*
 * Checks the user-info screen for a newly signed-in rider: the phone number, and the next step,
 * which is paying the deposit. It then follows the head-image flow. The head view starts the image
 * picker, and a picker result carrying a real PNG from the temporary folder triggers an upload.
 * The picture shows at once through Glide, the server records the new headImg, and the bytes
 * served at that path must equal the file that was picked.
 */
package com.ellevia.main.a77zuche.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.TestSupport;
import com.ellevia.main.a77zuche.common.http.ClientAPI;
import com.ellevia.main.a77zuche.common.http.HttpNetClient;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A picker result holding one real PNG file. */
    static Intent picked(File dir) throws Exception {
        File png = new File(dir, "pic.png");
        // A 16 x 16 RGB image is written as a real PNG so the upload sends a decodable file.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", png);
        ImageItem item = new ImageItem();
        item.path = png.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        // The selected images travel under "extra_result_items" as an ArrayList of ImageItem, each
        // pointing to a file path.
        return new Intent().putExtra("extra_result_items", items);
    }

    @Test
    public void showsUserAndUploadsPickedHeadImage() throws Exception {
        String phone = "13900002001";
        TestSupport.signIn(phone);
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TextView tvPhone = a.findViewById(R.id.tv_phone);
        TestSupport.waitUntil(() -> tvPhone.getText().toString().equals(phone));
        // A rider who has only signed in still needs to pay the deposit, so that is the step
        // shown.
        assertEquals("押金充值", ((TextView) a.findViewById(R.id.tv_step)).getText().toString());

        a.findViewById(R.id.iv_head).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), pick.getComponent().getClassName());
        Intent result = picked(tmp.getRoot());
        // The picker's answer is replayed with result code 1004 and the intent holding the one
        // PNG.
        shadowOf(a).receiveResult(pick, 1004, result);
        // The progress dialog closes once the upload replies. No toast means no error was
        // reported.
        TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());   // the upload answered
        assertNull(ShadowToast.getTextOfLatestToast());
        ImageView iv = a.findViewById(R.id.iv_head);   // the picked picture shows at once
        // Glide shows the picture through a TransitionDrawable whose second layer is the loaded
        // GlideDrawable.
        TestSupport.waitUntil(() -> iv.getDrawable() instanceof TransitionDrawable
                && ((TransitionDrawable) iv.getDrawable()).getDrawable(1) instanceof GlideDrawable);

        String head = ClientAPI.getUserInfo().getJSONObject("response").getJSONObject("data").getString("headImg");
        assertEquals(TestSupport.server().user(phone).get("headImg"), head);
        byte[] sent = Files.readAllBytes(tmp.getRoot().toPath().resolve("pic.png"));
        // Fetching API_POINT plus the stored path must return exactly the bytes of the picked
        // file.
        assertArrayEquals(sent, HttpNetClient.doGet(ClientAPI.API_POINT + head));
    }
}

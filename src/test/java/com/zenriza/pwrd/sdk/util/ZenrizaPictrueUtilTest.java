package com.zenriza.pwrd.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.zenriza.pwrd.sdk.GameHarness;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.view.ZenriZaPwrdUserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZenrizaPictrueUtilTest {
	/** The account screen's code button renders the card, twice the screen's size, into the gallery. */
	@Test
	public void codeButtonPublishesTheRecoveryCard() throws Exception {
		GameHarness game = new GameHarness();
		game.init();
		ZenriZaPwrdNetWorkRoute.getInstance().fastLogin(game.game, true, 10000);
		assertTrue(game.waitFor(() -> "ge".equals(ZenriZaPwrdUserInfo.getIntantce().type)));
		RITAIPWRDPlatform.getInstance().showUser(game.game);
		ZenriZaPwrdUserInfoActivity screen = game.open(ZenriZaPwrdUserInfoActivity.class);
		// The gallery's first image gets id 1; its bytes come here (Robolectric's own file for it
		// needs java.io opened to reflection).
		ByteArrayOutputStream image = new ByteArrayOutputStream();
		shadowOf(screen.getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), image);

		GameHarness.view(screen, "code_btn").performClick();
		Cursor gallery = screen.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.IS_PENDING }, null, null, null);
		assertTrue(gallery.moveToFirst());
		assertEquals("title", gallery.getString(0));
		assertEquals(0, gallery.getInt(1));
		Bitmap card = BitmapFactory.decodeByteArray(image.toByteArray(), 0, image.size());
		assertEquals(2 * PhoneUtil.getDisplayWidth(screen), card.getWidth());
		assertEquals(2 * PhoneUtil.getDisplayHeight(screen), card.getHeight());
		game.stop();
	}

	/** saveBitmap, after a card was made, replaces code.png in the folder with the bitmap as PNG. */
	@Test
	public void saveBitmapWritesCodePng() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ZenrizaPictrueUtil.createBitmap(activity, "10001", "ABCD2345");
		File png = new File(activity.getFilesDir(), "code.png");
		new FileOutputStream(png).close();
		Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		ZenrizaPictrueUtil.saveBitmap(activity.getFilesDir().getPath(), bitmap);
		Bitmap saved = BitmapFactory.decodeFile(png.getPath());
		assertEquals(30, saved.getWidth());
		assertEquals(20, saved.getHeight());
		assertTrue(bitmap.isRecycled());
	}
}

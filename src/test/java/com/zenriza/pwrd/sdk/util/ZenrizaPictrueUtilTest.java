/*
 * Checks that ZenrizaPictrueUtil draws a player's id and recovery code onto a card bitmap,
 * publishes it to the MediaStore gallery, and that saveBitmap writes a PNG. The card tests
 * register an output stream for gallery id 1 with Robolectric's shadow content resolver before the
 * card is made. They then decode the captured bytes and probe the id and code rows with readable.
 * NATIVE graphics mode makes drawing and PNG encoding produce real pixels.
 */
package com.zenriza.pwrd.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.zenriza.pwrd.sdk.GameHarness;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.view.ZenriZaPwrdUserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZenrizaPictrueUtilTest {
	/**
	 * After the game starts again, the account screen's code button renders the saved recovery
	 * code and the player id legibly on a card twice the 1080x1920 screen's size, into the gallery.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void codeButtonPublishesTheRecoveryCard() throws Exception {
		GameHarness game = new GameHarness();
		game.init();
		// fastLogin answers asynchronously, so each step waits until the shared user info reports
		// type "ge" before going on.
		ZenriZaPwrdNetWorkRoute.getInstance().fastLogin(game.game, true, 10000);
		assertTrue(game.waitFor(() -> "ge".equals(ZenriZaPwrdUserInfo.getIntantce().type)));
		// After the restart the account screen must work from the saved recovery code rather than
		// the fresh login; the second wait confirms the player is back.
		game.restart();
		assertTrue(game.waitFor(() -> "ge".equals(ZenriZaPwrdUserInfo.getIntantce().type)));
		RITAIPWRDPlatform.getInstance().showUser(game.game);
		ZenriZaPwrdUserInfoActivity screen = game.open(ZenriZaPwrdUserInfoActivity.class);
		// The gallery's first image gets id 1; its bytes come here (Robolectric's own file for it
		// needs java.io opened to reflection).
		ByteArrayOutputStream image = new ByteArrayOutputStream();
		// Registered before the click, so the write the click triggers lands in image.
		shadowOf(screen.getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), image);

		GameHarness.view(screen, "code_btn").performClick();
		// IS_PENDING 0 shows the gallery entry was finished after writing, not left pending.
		Cursor gallery = screen.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.IS_PENDING }, null, null, null);
		assertTrue(gallery.moveToFirst());
		assertEquals("title", gallery.getString(0));
		assertEquals(0, gallery.getInt(1));
		Bitmap card = BitmapFactory.decodeByteArray(image.toByteArray(), 0, image.size());
		// At xxhdpi the display is 360dp x 3 = 1080 by 640dp x 3 = 1920 pixels, so the card must
		// be 2160 by 3840.
		assertEquals(2 * PhoneUtil.getDisplayWidth(screen), card.getWidth());
		assertEquals(2 * PhoneUtil.getDisplayHeight(screen), card.getHeight());
		// whRate is 3 at 1080 wide: the id row spans y 540..665 and the code row 835..935.
		assertTrue(readable(card, 540 * 3, 665 * 3, 500));
		// So the id row checked above is y 1620..1995 and this code row 2505..2805; each sampled
		// line gives 1080 samples on the 2160-wide card, and each row needs over 500 dark and over
		// 500 light.
		assertTrue(readable(card, 835 * 3, 935 * 3, 500));
		game.stop();
	}

	/** Under 720 pixels wide (540 here) the card keeps the 720 grid at scale 1: id and code still show. */
	@Test
	@Config(qualifiers = "w360dp-h640dp-hdpi")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void smallScreenCardShowsIdAndCode() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ByteArrayOutputStream image = new ByteArrayOutputStream();
		shadowOf(activity.getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), image);
		ZenrizaPictrueUtil.createBitmap(activity, "10001", "ABCD2345");
		Bitmap card = BitmapFactory.decodeByteArray(image.toByteArray(), 0, image.size());
		// hdpi is density 1.5, so the display is 540 by 960 pixels and the card, twice that, is
		// 1080 wide; the rows keep their unscaled y, 540..665 and 835..935.
		assertEquals(1080, card.getWidth());
		assertTrue(readable(card, 540, 665, 50));
		assertTrue(readable(card, 835, 935, 50));
	}

	/** The rows hold black text on a light enough background: at least min dark pixels and bright ones. */
	private static boolean readable(Bitmap card, int top, int bottom, int min) {
		int dark = 0, light = 0;
		for (int y = top; y < bottom; y += 2) {
			for (int x = 0; x < card.getWidth(); x += 2) {
				int c = card.getPixel(x, y);
				int sum = Color.red(c) + Color.green(c) + Color.blue(c);
				// Channel sums run 0..765: below 120 counts as text, above 300 as background, and
				// the band between, such as antialiased edges, counts as neither; only every
				// second line and column is sampled.
				if (sum < 120) {
					dark++;
				} else if (sum > 300) {
					light++;
				}
			}
		}
		// Both counts must strictly exceed min, so a blank row or a solid black one fails.
		return dark > min && light > min;
	}

	/** saveBitmap, after a card was made, replaces code.png in the folder with the bitmap as PNG. */
	@Test
	public void saveBitmapWritesCodePng() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ZenrizaPictrueUtil.createBitmap(activity, "10001", "ABCD2345");
		File png = new File(activity.getFilesDir(), "code.png");
		// An empty code.png exists beforehand, so the decode below proves saveBitmap replaced the
		// file's content.
		new FileOutputStream(png).close();
		Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		ZenrizaPictrueUtil.saveBitmap(activity.getFilesDir().getPath(), bitmap);
		Bitmap saved = BitmapFactory.decodeFile(png.getPath());
		assertEquals(30, saved.getWidth());
		assertEquals(20, saved.getHeight());
		// saveBitmap recycles the bitmap it is given, so the caller must not use it afterwards.
		assertTrue(bitmap.isRecycled());
	}
}

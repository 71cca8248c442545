/*
 * Exercises the chat clean screens against a fake storage tree. setUp writes six zero-filled files
 * under tencent/MicroMsg in four kinds. Each test scans through WXCleanActivity, then reads the
 * formatted size texts and the detail lists its rows open. The scan and the deletes run off the
 * main thread, so waitFor alternates real sleeps with advancing the main looper until a condition
 * holds. WxCleanJunkManager's singleton holds the picture items that the main screen and the
 * picture detail screen both use, and the last test locks on its class to hold a delete back.
 */
package com.belriro.speed.activity.wxclean;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.belriro.speed.activity.wxclean.chataudio.ChatAudioActivity;
import com.belriro.speed.activity.wxclean.chatpicture.ChatPictureActivity;
import com.belriro.speed.activity.wxclean.chatpicture.PictureFileBean;
import com.belriro.speed.activity.wxclean.chatvideo.ChatVideoActivity;
import com.belriro.speed.activity.wxclean.receiveflie.ReceiveFileActivity;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.util.FileUtils2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXCleanActivityTest {

    /**
     * Root of the fake tree under the external storage path; every file the tests create or check
     * lives beneath it.
     */
    private File wx;

    @Before
    public void setUp() throws Exception {
        // Storage read and write permissions are granted first so the screens can read and delete
        // under external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        wx = new File(FileUtils2.getExternalStoragePath(), "tencent/MicroMsg");
        // Sizes are chosen so each kind sums to a distinct total: pictures 100 + 200 = 300, video
        // 1000, received files 300 + 400 = 700, voice 50.
        write("WeiXin/a.jpg", 100);
        write("WeiXin/b/c.png", 200);
        write("WeiXin/d.mp4", 1000);
        write("Download/e.pdf", 300);
        write("Download/f.doc", 400);
        // The voice file sits under a 32-character directory and then voice2, the layout the scan
        // is expected to report as audio.
        write("0123456789abcdef0123456789abcdef/voice2/ab/g.amr", 50);
    }

    @Test
    public void scanShowsEachKindAndItsDetailList() throws Exception {
        final WXCleanActivity main = scan();

        // Expected texts come from size(), so the formatted strings are compared, not raw byte
        // counts.
        assertEquals(size(300), text(main, R.id.wx_chat_pic_size));
        assertEquals(size(1000), text(main, R.id.wx_video_size));
        assertEquals(size(700), text(main, R.id.receive_file_size));
        assertEquals(size(50), text(main, R.id.wx_audio_size));

        int[] rows = {R.id.chat_picture_junk, R.id.wx_video_junk, R.id.receive_file_junk, R.id.audio_junk};
        Class<?>[] screens = {ChatPictureActivity.class, ChatVideoActivity.class, ReceiveFileActivity.class,
                ChatAudioActivity.class};
        // Item counts for each detail screen, in the same order as rows and screens: two pictures,
        // one video, two received files, one voice file.
        int[] counts = {2, 1, 2, 1};
        for (int i = 0; i < rows.length; i++) {
            // performClick returns true only when a click listener ran, so each row must be wired
            // to open its screen.
            assertTrue(main.findViewById(rows[i]).performClick());
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(counts[i], recycler(open(screens[i], intent)).getAdapter().getItemCount());
        }
    }

    @Test
    public void deletingPickedPicturesRemovesOnlyThoseAndLowersTheMainSize() throws Exception {
        final WXCleanActivity main = scan();
        assertTrue(main.findViewById(R.id.chat_picture_junk).performClick());
        Activity detail = open(ChatPictureActivity.class, shadowOf(main).getNextStartedActivity());
        final RecyclerView list = recycler(detail);
        // The row ticked below is child 0, taken here to match item 0 of the manager's list; item
        // 1 is the one expected to survive.
        final PictureFileBean picked = WxCleanJunkManager.getInstance().getChatPictureItems().get(0);
        final PictureFileBean kept = WxCleanJunkManager.getInstance().getChatPictureItems().get(1);

        list.getChildAt(0).findViewById(R.id.item_select_status).performClick();
        detail.findViewById(R.id.btn_clean).performClick();
        // The main screen's picture size drops to what is left.
        final String left = size(new File(kept.getPath()).length());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(main, R.id.wx_chat_pic_size).equals(left);
            }
        });

        // Only the picked file is gone. The kept picture and the video are untouched, and both the
        // detail list and the manager hold just the kept item.
        assertFalse(new File(picked.getPath()).exists());
        assertTrue(new File(kept.getPath()).exists());
        assertTrue(new File(wx, "WeiXin/d.mp4").exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(kept, WxCleanJunkManager.getInstance().getChatPictureItems().get(0));
        assertEquals(size(1000), text(main, R.id.wx_video_size));
    }

    @Test
    public void aSecondCleanSaysDoneOnlyOnceItsDeletingHasFinished() throws Exception {
        final WXCleanActivity main = scan();
        Callable<Boolean> toldDone = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "清理完成".equals(ShadowToast.getTextOfLatestToast());
            }
        };
        main.findViewById(R.id.btn_clean).performClick();
        waitFor(toldDone);
        // Cleared so the later checks see only toasts from the second clean.
        ShadowToast.reset();

        PictureFileBean picked = WxCleanJunkManager.getInstance().getChatPictureItems().get(0);
        picked.setSelectStatus(true);
        // The delete thread needs the manager after removing the picture, so holding its lock
        // keeps the second clean from finishing. Its animation loops meanwhile, so frames come
        // only as the clock moves on; Lottie plays by real time, and the three steps take 3 s.
        ShadowChoreographer.setPostFrameCallbackDelay(16);
        synchronized (WxCleanJunkManager.class) {
            main.findViewById(R.id.btn_clean).performClick();
            // Five hundred rounds of a 10 ms sleep and a 100 ms looper advance give about 5 s of
            // real time and 50 s of looper time, well past the 3 s the steps take, all while the
            // lock is held.
            for (int i = 0; i < 500; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            // No toast while the lock is held shows that the done message waits on the delete, not
            // only on the animation.
            assertEquals(0, ShadowToast.shownToastCount());
        }
        // Once the lock is released the delete can finish, and the done toast should follow.
        waitFor(toldDone);
        assertFalse(new File(picked.getPath()).exists());
    }

    private WXCleanActivity scan() throws Exception {
        // Built and set up here; the caller gets it only after btn_clean becomes visible.
        final WXCleanActivity main = Robolectric.buildActivity(WXCleanActivity.class).setup().get();
        // The results show once the scan is done and the scan animation has ended.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.btn_clean).getVisibility() == View.VISIBLE;
            }
        });
        return main;
    }

    private Activity open(Class<?> screen, Intent intent) {
        // asSubclass checks at run time that the class is an Activity before it is built with the
        // given intent.
        return (Activity) Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
    }

    private static RecyclerView recycler(Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.content_recycler);
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView attach rows, which
        // getChildAt and row clicks need; the adapter count alone would not need it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The scan and the deletes run on their own threads and post back to the main looper. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 3000 rounds of a 10 ms sleep, about 30 s of real time, each moving the looper
        // 100 ms so posted results run; the loop stops early once done is true.
        for (int i = 0; i < 3000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Calls done once more so that a timeout fails the test instead of returning quietly.
        assertTrue(done.call());
    }

    private void write(String name, int bytes) throws Exception {
        File file = new File(wx, name);
        // Parent directories are created first, since nested names such as WeiXin/b/c.png need
        // them.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // Writes exactly that many zero bytes, so each file's length equals the size given.
        out.write(new byte[bytes]);
        out.close();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String size(long bytes) {
        // Formats with the application context, so byte counts become the same kind of strings the
        // screens display.
        return Formatter.formatFileSize(RuntimeEnvironment.getApplication(), bytes);
    }
}

package com.game.framework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tygrm.sdk.core.TYRSDK;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The plugin's jobs, started as the game framework starts them. */
@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    private final List<String> user = new ArrayList<>();
    private final List<String> pay = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        reset(MbWrapper.class, "mInstance");
        reset(TYRSDK.class, "instance");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginHelper.setParamsInfo(new Hashtable<String, String>());
        UserWrapper.setActionListener((plugin, code, msg) -> user.add(code + " " + msg));
        IAPWrapper.setPayListener((plugin, code, msg) -> pay.add(code + " " + msg));
    }

    private static void reset(Class<?> cls, String field) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initReportsToBothPlugins() {
        new UserMb(activity);
        new IAPOnlineMb(activity);
        idle();
        assertEquals(List.of("0 init success"), user);
        assertEquals(List.of(), pay);
        assertEquals(true, MbWrapper.getInstance().isInited());
    }
}

package com.vellavia.talent.view;

import static org.junit.Assert.assertEquals;

import com.vellavia.talent.AppTest;
import com.vellavia.talent.support.utils.prefs.UserPrefs;
import com.vellavia.talent.view.launch.LaunchActivity;
import org.junit.Test;

public class StartTest extends AppTest {

    /** Job 1: the splash fetches and stores the membership info, then opens the launch screen. */
    @Test
    public void splashStoresMembershipAndOpensLaunchScreen() {
        LaunchActivity launch = follow(startApp(), LaunchActivity.class);
        assertEquals(3, UserPrefs.INSTANCE.getMembership().getMembershipTypes().size());
        System.out.println("Screen reached: " + launch.getClass().getSimpleName() + " " + texts(launch.getWindow().getDecorView()));
    }
}

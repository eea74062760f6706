package com.norrovel.dating.start;

import android.app.Activity;

import com.norrovel.dating.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command: launches the app from the manifest's launcher, follows the pages it
 * opens, prints the screen reached and saves a picture of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    @Test
    public void run() throws Exception {
        Activity shown = Screens.launch();
        File png = new File("target/screen.png");
        // The class's native graphics mode makes the picture hold the drawn screen. The relative
        // path resolves against the run's working directory.
        Screens.png(shown, png);
        // Fixed labels on each line so the output can be read or searched.
        System.out.println("SCREEN " + shown.getClass().getName());
        System.out.println("TEXTS  " + Screens.texts(shown));
        System.out.println("PNG    " + png.getAbsolutePath());
    }
}

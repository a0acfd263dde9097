/*
 * Checks what the application set up at startup, which Robolectric runs before the test:
 * getInstance returns the running application, and the shared ImageLoader is initialized.
 */
package com.dorlavia.dvr.qx709;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dorlavia.dvr.qx709.MyVideoThumbLoader.MainApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
    @Test
    public void startSetsUpTheImageLoaderWithItsDiskCacheInTheAppFolder() {
        assertSame(RuntimeEnvironment.getApplication(), MainApplication.getInstance());
        assertTrue(ImageLoader.getInstance().isInited());
        // Its disk cache sits in a folder named DVRCache.
        assertTrue(ImageLoader.getInstance().getDiskCache().getDirectory().getPath().endsWith("/DVRCache"));
    }
}

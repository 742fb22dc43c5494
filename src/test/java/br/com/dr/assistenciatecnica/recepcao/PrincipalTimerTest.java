package br.com.dr.assistenciatecnica.recepcao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import br.com.dr.assistenciatecnica.ApiFixture;
import br.com.dr.assistenciatecnica.framework.services.FastSAGAPollService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Alone in its class (and so in its own JVM), as the Timers of other screens would start the
 * service too.
 */
@RunWith(RobolectricTestRunner.class)
public class PrincipalTimerTest {

    @Test
    public void resumeStartsTheSyncAfterFiveSecondsThenEveryTimerMillisecondsUntilPause() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiFixture.setApiUrl(app, "http://127.0.0.1:9/index.php", 300);
        ApiFixture.logado(app);
        ActivityController<PrincipalActivity> controller = Robolectric.buildActivity(PrincipalActivity.class).setup();

        Thread.sleep(2000);
        assertNull(shadowOf(app).getNextStartedService());
        Thread.sleep(5000);
        int inicios = 0;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            assertEquals(FastSAGAPollService.class.getName(), intent.getComponent().getClassName());
            inicios++;
        }
        assertTrue("started " + inicios + " times", inicios >= 4);
        assertEquals("http://127.0.0.1:9/index.php", FastSAGAPollService.API_URL);

        controller.pause();
        Thread.sleep(100);
        while (shadowOf(app).getNextStartedService() != null) {
        }
        Thread.sleep(1000);
        assertNull(shadowOf(app).getNextStartedService());
    }
}

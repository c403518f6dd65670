package com.tordevia.huludao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.tordevia.huludao.page.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.Callable;

@RunWith(AppTestRunner.class)
public class StartupTest {

    @Test
    public void keyExchangeThenCities() throws Exception {
        AppRun.server();
        AppRun.launch("866000000000010");
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !MainActivity.cityNo.isEmpty();
            }
        });
        assertEquals("4630", MainActivity.cityNo);
        assertNotEquals("TRANS_KEY_PLACEHOLDER", MainActivity.transKey);
    }
}

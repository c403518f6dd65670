package com.tordevia.huludao;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;

import com.tordevia.huludao.page.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

@RunWith(AppTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensSixTilesAndSaysWhenNoServerAnswers() throws Exception {
        MainActivity main = AppRun.launch("866000000000009");
        GridView grid = (GridView) main.findViewById(R.id.gv);
        Set<String> titles = new HashSet<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.mtv)).getText().toString());
        }
        assertEquals(6, titles.size());
        final String failed = main.getString(R.string.certification_load_fail);
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return failed.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}

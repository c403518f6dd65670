/*
 * Launches MainActivity for one IMEI, reads every grid tile's title through the grid's adapter and
 * expects six of them, then expects the toast saying the certificate failed to load.
 */
package com.tordevia.huludao;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.tordevia.huludao.page.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.HashSet;
import java.util.Set;

@RunWith(AppTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensSixTilesAndSaysWhenNoServerAnswers() throws Exception {
        MainActivity main = AppRun.launch("866000000000009");
        GridView grid = (GridView) main.findViewById(R.id.gv);
        Set<String> titles = new HashSet<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.add(AppRun.text(grid.getAdapter().getView(i, null, grid), R.id.mtv));
        }
        // The titles are kept in a set, so six means six different titles.
        assertEquals(6, titles.size());
        AppRun.toast(main.getString(R.string.certification_load_fail));
    }
}

package com.ellaza.meldeza.launcher.views.view.navipage.download;

import static com.ellaza.meldeza.launcher.views.view.Launch.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ellaza.mapdal.Datastore;
import com.ellaza.meldeza.launcher.common.constants.Commons;
import com.ellaza.meldeza.launcher.presenters.manager.DatastoreManager;
import com.ellaza.meldeza.launcher.views.view.Launch;
import com.meldeza.welink.launcher.R;

import device.Device;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/** The offline data page: the province and city tree of the server's regions, a city downloaded with the base and eye packages, kept and deleted. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadPageTest {

    @After
    public void end() {
        Launch.end();
    }

    /** The names of a list's rows, and the status of each. */
    private static List<String> rows(Device.Phone phone, String list) {
        // Only the rows laid out are read, so a row scrolled out of view is missing.
        RecyclerView rows = (RecyclerView) phone.view(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            names.add(((TextView) row.findViewById(R.id.tv_content)).getText() + " "
                    + ((TextView) row.findViewById(R.id.btn_download)).getText());
        }
        return names;
    }

    private static View row(Device.Phone phone, String list, String name) {
        RecyclerView rows = (RecyclerView) phone.view(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Child i and name i come from the same layout; the trailing space stops a name from
            // matching a longer one that starts with it.
            if (rows(phone, list).get(i).startsWith(name + " ")) {
                return rows.getChildAt(i);
            }
        }
        // The failure lists the rows that were there.
        throw new AssertionError("no row " + name + " in " + rows(phone, list));
    }

    /** A finger on the row's middle, held and lifted (the device's press): a city list row has no long-click listener, so it takes this as a click where it is clickable. */
    private static void touch(Device.Phone phone, String list, String name) throws Exception {
        View row = row(phone, list, name);
        // x is 10 px into the list; y is the row's middle in the list, e.g. top 120 and height 80
        // give 160.
        phone.command("press " + list + " 10 " + (row.getTop() + row.getHeight() / 2));
    }

    /** The text of the dialog shown. */
    private static String dialog(Device.Phone phone) {
        return ((TextView) phone.view("flyt_dialog").findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void aCityOfAProvinceIsDownloadedAndDeletedAgain() throws Exception {
        // a process keeps one Datastore of the engine: this one's is made for this test
        Field store = DatastoreManager.class.getDeclaredField("datastore");
        store.setAccessible(true);
        // Set before the launcher starts, so the page uses this Datastore rather than one made
        // earlier.
        store.set(DatastoreManager.InstanceHolder.datastoreManager,
                new Datastore("http://datamobile.example/map/project/nc/v1/datastore/cn/006000000/", Commons.naviPath));
        // 1,048,576 blocks, 524,288 free and available; at the shadow's 4096-byte block size that
        // leaves 2 GiB free on the data path.
        ShadowStatFs.registerStats(Commons.naviPath, 1 << 20, 1 << 19, 1 << 19);
        Device.Phone phone = Launch.agreed();
        phone.command("click imv_head_icon");
        phone.command("click img_offline_map");
        // Base data, eye data and the three regions; the server's list arrives later than the
        // page.
        Launch.until(phone, () -> rows(phone, "city_list").size() == 5);
        assertEquals(List.of("基础数据 下载", "电子眼数据 下载", "北京市 下载", "河北省 下载", "上海市 下载"),
                rows(phone, "city_list"));

        // A province row opens its cities in the same list.
        row(phone, "city_list", "河北省").performClick();
        phone.idle();
        assertTrue(rows(phone, "city_list").containsAll(List.of("石家庄市 下载", "唐山市 下载")));
        // on mobile data the download is asked for first; the base and eye packages come with it
        touch(phone, "city_list", "石家庄市");
        phone.idle();
        assertEquals("当前为移动网络，下载离线数据将消耗流量，是否继续？", dialog(phone));
        // Here btn_negative is the button that goes on with the download.
        phone.command("click btn_negative");
        File city = new File(Commons.naviPath, "datastore/130100.dat");
        // all are fetched at once, so any may be installed first
        Launch.until(phone, () -> city.exists() && rows(phone, "city_list").containsAll(
                List.of("基础数据 已下载", "电子眼数据 已下载", "石家庄市 已下载")));
        // The other regions are left undownloaded.
        assertTrue(rows(phone, "city_list").contains("北京市 下载"));
        // an installed region's row does nothing
        touch(phone, "city_list", "石家庄市");
        phone.idle();
        // No dialog was opened.
        assertNull(phone.view("flyt_dialog").findViewById(R.id.tv_content));

        phone.command("click download_text");
        assertEquals(List.of("基础数据 已下载", "电子眼数据 已下载", "石家庄市 已下载"), rows(phone, "datastore_download_list"));
        // the base data goes only after the cities
        row(phone, "datastore_download_list", "基础数据").performLongClick();
        phone.idle();
        assertEquals("请先删除其他城市的数据，再删除基础数据", text(phone, "voice_wakeup_content"));
        phone.command("click voice_wakeup_know");
        row(phone, "datastore_download_list", "石家庄市").performLongClick();
        phone.idle();
        assertEquals("确定删除石家庄市的离线数据吗？", dialog(phone));
        // btn_negative confirms the delete.
        phone.command("click btn_negative");
        // Only the base and eye packages are left.
        Launch.until(phone, () -> rows(phone, "datastore_download_list").size() == 2);
        assertFalse(city.exists());
        phone.command("click city_text");
        // The city can be downloaded again.
        assertTrue(rows(phone, "city_list").contains("石家庄市 下载"));
    }
}

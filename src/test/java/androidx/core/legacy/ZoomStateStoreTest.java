package androidx.core.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.quarinor.calendarnotify.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZoomStateStoreTest {
    @Test
    public void zoomStateAndHiddenEventsAreStored() throws Exception {
        // A new store reads only what the test writes.
        TestSupport.resetSingletons(ZoomStateStore.class);
        ZoomStateStore store = ZoomStateStore.getInstance(RuntimeEnvironment.getApplication());

        // With nothing saved, the zoom state has event id 0.
        assertEquals(0L, store.getZoomState().eventId);
        store.saveZoomState(12L, 34L);
        assertEquals(12L, store.getZoomState().eventId);
        assertEquals(34L, store.getZoomState().instanceId);

        // 5000000000 is beyond the int range, so hidden ids must keep the full long.
        store.addHiddenId(5000000000L);
        assertTrue(store.isHidden(5000000000L));
        store.removeHiddenId(5000000000L);
        assertFalse(store.isHidden(5000000000L));
    }
}

package io.society.ui.communities.viewmodels;

import static org.junit.Assert.assertEquals;

import app.endpoint.Capability;
import app.endpoint.EntityType;
import app.projection.SortOrder;
import app.subscription3.Store;
import app.wire.LogConfig;
import app.wire.OSAdapter;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The content list's sort: the order picks a family, the chosen direction picks its member. */
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class CommunityContentListViewModelTest {

    @Test
    public void theSortFollowsTheChosenDirection() throws Exception {
        final File dataDir = Files.createTempDirectory("engine").toFile();
        OSAdapter.getInstance(new LogConfig() {
            public void close() {
            }

            public List<Capability> getEntries() {
                return Collections.emptyList();
            }

            public Store getCache() {
                return Store.googlePlay;
            }

            public File getLogFile() {
                return dataDir;
            }

            public String getName() {
                return "localhost";
            }

            public EntityType getPolicy() {
                return EntityType.human;
            }

            public void reset() {
            }
        });
        // the bookmarks list (no community)
        CommunityContentListViewModel model = new CommunityContentListViewModel(null, null, false);

        model.getSortDirectionLive().setValue(app.content.SortOrder.ASCENDING);
        model.updateSortOrder(SortOrder.aToZ);
        assertEquals(SortOrder.zToA, model.getSortOrderLive().getValue());
        model.updateSortOrder(SortOrder.newToOld);
        assertEquals(SortOrder.oldToNew, model.getSortOrderLive().getValue());

        model.getSortDirectionLive().setValue(app.content.SortOrder.DESCENDING);
        model.updateSortOrder(SortOrder.coldToHot);
        assertEquals(SortOrder.hotToCold, model.getSortOrderLive().getValue());

        model.updateSortOrder(null);
        assertEquals(SortOrder.hotToCold, model.getSortOrderLive().getValue());
    }
}

package io.society.ui.communities.viewmodels;

import static org.junit.Assert.assertEquals;

import app.projection.SortOrder;
import app.wire.OSAdapter;
import app.wire.TestEngine;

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
        TestEngine.start();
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

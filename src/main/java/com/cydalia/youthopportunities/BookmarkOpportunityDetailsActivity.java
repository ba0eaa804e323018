package com.cydalia.youthopportunities;

/**
 * Shows a bookmarked post as it was saved in the bookmark table, with no network; its bookmark
 * button removes the bookmark.
 */
public class BookmarkOpportunityDetailsActivity extends OpportunityDetailsActivity {

    /**
     * Left empty so nothing is fetched and the post from the bookmark table stays on screen.
     */
    @Override
    protected void loadDetails() {
    }
}

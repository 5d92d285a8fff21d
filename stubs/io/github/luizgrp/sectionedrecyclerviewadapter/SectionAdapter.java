// Stand-in for sectionedrecyclerviewadapter's SectionAdapter: notifies the adapter of changes in one section.
package io.github.luizgrp.sectionedrecyclerviewadapter;

public class SectionAdapter {
    private final SectionedRecyclerViewAdapter mAdapter;
    private final Section mSection;

    SectionAdapter(SectionedRecyclerViewAdapter adapter, Section section) {
        mAdapter = adapter;
        mSection = section;
    }

    private int firstItemPosition() {
        return mAdapter.getSectionPosition(mSection) + (mSection.hasHeader() ? 1 : 0);
    }

    public void notifyHeaderChanged() {
        // A section without a header is skipped without a word here; the library's SectionAdapter
        // throws IllegalStateException instead.
        if (mSection.hasHeader()) mAdapter.notifyItemChanged(mAdapter.getSectionPosition(mSection));
    }

    public void notifyItemRangeRemoved(int positionInSection, int count) {
        mAdapter.notifyItemRangeRemoved(firstItemPosition() + positionInSection, count);
    }

    public void notifyAllItemsInserted() {
        mAdapter.notifyItemRangeInserted(firstItemPosition(), mSection.getContentItemsTotal());
    }
}

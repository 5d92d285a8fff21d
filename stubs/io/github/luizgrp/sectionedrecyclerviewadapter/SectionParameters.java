// Stand-in for sectionedrecyclerviewadapter's SectionParameters: the layouts of a section's header and items.
package io.github.luizgrp.sectionedrecyclerviewadapter;

public final class SectionParameters {
    final Integer itemResourceId;
    final Integer headerResourceId;

    private SectionParameters(Builder builder) {
        itemResourceId = builder.mItemResourceId;
        headerResourceId = builder.mHeaderResourceId;
    }

    public static Builder builder() { return new Builder(); }

    /**
     * Unlike the library's builder, there are no footer, loading, failed or empty layouts.
     */
    public static final class Builder {
        private Integer mItemResourceId;
        private Integer mHeaderResourceId;

        public Builder itemResourceId(int id) { mItemResourceId = id; return this; }

        public Builder headerResourceId(int id) { mHeaderResourceId = id; return this; }

        public SectionParameters build() { return new SectionParameters(this); }
    }
}

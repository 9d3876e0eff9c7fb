// Stand-in for the Tencent LBS search SDK's SuggestionParam: a keyword suggestion query within a region.
package com.tencent.lbssearch.object.param;

public class SuggestionParam {
    public final String keyword;
    public final String region;

    public SuggestionParam(String keyword, String region) {
        this.keyword = keyword;
        this.region = region;
    }
}

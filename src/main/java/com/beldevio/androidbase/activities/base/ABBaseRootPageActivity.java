/*
 * Tracks list paging state from server paging info. Both filterPageInfo overloads convert count,
 * current and pages with ABCommonUtility.objToInt, passing -1 as the fallback. They copy pages and
 * current into totalPage and currentPage only when none of the three converts to -1. isLastPage
 * then compares those two fields.
 */
package com.beldevio.androidbase.activities.base;

import android.os.Bundle;

import com.beldevio.androidbase.utilities.ABCommonUtility;

import java.util.Map;

/**
 * 功能描述：能够处理page分隔的对象
 */
public class ABBaseRootPageActivity extends ABBaseRootActivity {

    protected int totalPage = 0;

    protected int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void filterPageInfo(Map<String, Object> pageInfo) {
        if (pageInfo == null) return;
        Integer count = ABCommonUtility.objToInt(pageInfo.get("count"), -1);
        Integer current = ABCommonUtility.objToInt(pageInfo.get("current"), -1);
        Integer pages = ABCommonUtility.objToInt(pageInfo.get("pages"), -1);
        // count is only checked, never stored. If any field gives -1, including a real value of
        // -1, the previous page state is left unchanged.
        if (pages == -1 || current == -1 || count == -1) {
            return;
        } else {
            totalPage = pages;
            currentPage = current;
        }
    }


    public void filterPageInfo(String countStr, String currentStr, String pagesStr) {
        Integer count = ABCommonUtility.objToInt(countStr, -1);
        Integer current = ABCommonUtility.objToInt(currentStr, -1);
        Integer pages = ABCommonUtility.objToInt(pagesStr, -1);
        if (pages == -1 || current == -1 || count == -1) {
            return;
        } else {
            totalPage = pages;
            currentPage = current;
        }
    }

    /**
     * For example, current 2 and total 3 gives false, current 3 and total 3 gives true, and
     * current 4 and total 3 gives true. The starting state of 0 and 0 counts as the last page, as
     * does any state with a total of 0.
     */
    public boolean isLastPage() {
        if (currentPage > totalPage) {
            return true;
        } else if (totalPage == 0) {
            return true;
        } else if (currentPage == totalPage && currentPage != 0 && totalPage != 0) {
            return true;
        } else if (currentPage == totalPage && currentPage == 0 && totalPage == 0) {
            return true;
        }
        return false;
    }

}

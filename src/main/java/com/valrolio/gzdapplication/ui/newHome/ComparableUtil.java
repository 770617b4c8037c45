/*
 * Sorts home-page category items in place, ascending by their sort field compared as integers.
 */
package com.valrolio.gzdapplication.ui.newHome;

import com.valrolio.gzdapplication.bean.IndexBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ComparableUtil {

    public static void Comparablehpage_category(List<IndexBean.Hpage_category> hpage_category) {
                Collections.sort(hpage_category,new SortComparable());

    }

    public static class SortComparable implements Comparator<IndexBean.Hpage_category> {
        @Override
        public int compare(IndexBean.Hpage_category lhs, IndexBean.Hpage_category rhs) {
            // Parsing gives numeric order, so "9" sorts before "10"; a null or non-numeric sort
            // throws NumberFormatException and aborts the sort.
            int sort1=Integer.parseInt(lhs.sort);
            int sort2=Integer.parseInt(rhs.sort);
            return sort1<sort2?-1:(sort1==sort2?0:1);

        }
    }
}

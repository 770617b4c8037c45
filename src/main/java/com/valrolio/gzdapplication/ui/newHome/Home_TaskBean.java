package com.valrolio.gzdapplication.ui.newHome;

import java.util.List;

/**
 * One page of the home task grid: its index and the cells on it.
 */
public class Home_TaskBean {

    private int index;
    private List<Home_TaskItemBean> list;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<Home_TaskItemBean> getList() {
        return list;
    }

    public void setList(List<Home_TaskItemBean> list) {
        this.list = list;
    }
}

package com.valrolio.gzdapplication.ui.newHome;

/**
 * One cell of the home task grid: category name, category type and icon url.
 */
public class Home_TaskItemBean {

    private String task_name;
    private String type;
    private String task_url;

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTask_url() {
        return task_url;
    }

    public void setTask_url(String task_url) {
        this.task_url = task_url;
    }
}

/*
 * Holds one courseware entry. currentPage is the only field with a setter. id and currentPage are
 * Integer, so either may be null, while totalPage is an int and defaults to 0.
 */
package com.lorlavio.liveroom.bean;

/**
 * One courseware: id, name, type, pages and the per-page remarks.
 */
public class Courseware {

    private Integer id;

    private String name;

    private String type;

    private int totalPage;

    private Integer currentPage;

    private Object remark;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public Object getRemark() {
        return remark;
    }
}

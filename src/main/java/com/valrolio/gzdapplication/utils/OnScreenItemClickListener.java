package com.valrolio.gzdapplication.utils;

/**
 * Callback for a pick in a screen popup. The type screen passes a son element and the city screen
 * passes a CityBean.
 */
public interface OnScreenItemClickListener<T> {
    void onClick(T t);
}

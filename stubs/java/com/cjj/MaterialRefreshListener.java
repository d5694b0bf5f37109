// Stand-in for the MaterialRefreshLayout library's MaterialRefreshListener: told of a pull-down refresh and of a load-more at the list's end.
package com.cjj;

public abstract class MaterialRefreshListener {
    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }
}

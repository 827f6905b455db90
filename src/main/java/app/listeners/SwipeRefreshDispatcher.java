/*
 * Turns a SwipeRefreshLayout pull-to-refresh gesture into a RefreshListener.onRefresh call that
 * always passes the state value 1.
 */
package app.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class SwipeRefreshDispatcher implements SwipeRefreshLayout.OnRefreshListener
{
  public final SwipeRefreshDispatcher.RefreshListener listener;

  @Override
  public void onRefresh() {
    this.listener.onRefresh(1);
  }

  public SwipeRefreshDispatcher(SwipeRefreshDispatcher.RefreshListener listener, int flags) {
    this.listener = listener;
  }

  public interface RefreshListener
  {
    void onRefresh(int newState);
  }
}

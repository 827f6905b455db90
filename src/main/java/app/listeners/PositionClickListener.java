/*
 * Click listener fixed to one position. It forwards each click, with that position and the clicked
 * view, to an ItemClickListener, letting one handler serve many rows.
 */
package app.listeners;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener
{
  public final PositionClickListener.ItemClickListener listener;
  public final int position;

  @Override
  public void onClick(View view) {
    this.listener.onItemClick(position, view);
  }

  public PositionClickListener(PositionClickListener.ItemClickListener listener, int position) {
    this.listener = listener;
    this.position = position;
  }

  public interface ItemClickListener
  {
    void onItemClick(int position, View view);
  }
}

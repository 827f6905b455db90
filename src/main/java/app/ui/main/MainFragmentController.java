package app.ui.main;

/**
 * The main screen as its area fragments see it: a fragment whose parent is the MainFragment takes
 * that parent as its controller.
 */
public interface MainFragmentController {
}

package io.society.ui.common;

import androidx.fragment.app.Fragment;

/**
 * A simple empty fragment. */
public final class BlankFragment extends Fragment { }

// Stand-in for the DraggableView library interface of the same name (not the real library).
package com.github.pedrovgs;

public interface DraggableListener {
    void onMaximized();

    void onMinimized();

    void onClosedToLeft();

    void onClosedToRight();
}

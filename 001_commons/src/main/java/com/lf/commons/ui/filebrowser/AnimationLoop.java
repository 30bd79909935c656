/*
 * Shows the panel's next icon, then sleeps its current delay; an interrupt from stopAnimation ends
 * the loop.
 */
package com.lf.commons.ui.filebrowser;

/**
 * Internal helper class.
 * 
 */
class AnimationLoop implements Runnable {
  final AnimatedIconPanel panel;

  AnimationLoop(AnimatedIconPanel panel) {
    this.panel = panel;
  }

  public void run() {
    while (true) {
      panel.showNextIcon();
      try {
        Thread.sleep(panel.delay);
      } catch (Exception ex) {
        break;
      }
    }
  }
}

package com.lf.commons.ui.filebrowser;

import java.awt.FlowLayout;
import java.security.InvalidParameterException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel that shows an animation.
 */

public class AnimatedIconPanel extends JPanel {
  // UI components, data storages, etc
  /**
   * The label that holds the icon
   */
  private JLabel iconLabel;

  /**
   * The different icons to change though
   */
  private Icon[] icons;

  /**
   * The current icon
   */
  private int iconIndex;

  /**
   * The thread that handles the animation
   */
  private Thread animator;

  /**
   * Default delay (ms) between icon change in animation
   */
  int delay;

  /**
   * Constructor.
   */
  public AnimatedIconPanel() {
    // The label and layout set here are replaced just below, so the panel holds only the animated
    // label.
    initLabel();

    // initialize
    remove(iconLabel);
    iconLabel = new JLabel();
    icons = new Icon[0];
    iconIndex = 0;
    delay = 1000;

    // put in label
    setLayout(new FlowLayout(FlowLayout.CENTER));
    add(iconLabel);
  }

  /**
   * Release custom resources.
   * 
   * @throws java.lang.Throwable
   */
  protected void finalize() throws Throwable {
    super.finalize();

    try {
      // If no animation has been started, animator is null and the resulting exception is ignored.
      animator.interrupt();
    } catch (Exception ex) {
    }
  }

  /**
   * Sets the icon collection.
   * 
   * @param iconArray The icons to use
   */
  public void setIcons(Icon[] iconArray) {
    // The animation starts again at the first icon, so it never reads past a shorter array.
    iconIndex = 0;
    // A null array becomes an empty one, so showNextIcon and showIcon never see null.
    if (iconArray == null) {
      icons = new ImageIcon[0];
      return;
    }
    icons = iconArray;
  }

  /**
   * Returns the current icons.
   * 
   * @return The icons
   */
  public Icon[] getIcons() {
    return icons;
  }

  /**
   * Sets the delay to use between icon change.
   * 
   * @param ms Delay in ms.
   */
  public void setDelay(int ms) {
    // Negative delays are clamped to 0, because Thread.sleep rejects negative values.
    if (ms < 0) {
      ms = 0;
    }
    delay = ms;
  }

  /**
   * Returns the current delay.
   * 
   * @return Delay in ms.
   */
  public int getDelay() {
    return delay;
  }

  /**
   * Shows the next icon in queue.
   */
  final void showNextIcon() {
    // With no icons set, the animation thread keeps running but changes nothing.
    if (icons.length == 0) {
      return;
    }
    iconLabel.setIcon(icons[iconIndex]);
    iconIndex++;
    // Wraps around; with 3 icons the order is 0, 1, 2, 0.
    if (iconIndex >= icons.length) {
      iconIndex = 0;
    }
  }

  /**
   * Starts the animation.
   * <p>
   * Does nothing if thread is already running.
   * </p>
   */
  public synchronized void startAnimation() {
    // Synchronized with stopAnimation so that two threads cannot start two animators.
    if (animator != null) {
      return;
    }
    animator = new Thread(new AnimationLoop(this), "[commons] Animated Panel Updater");
    animator.setPriority(Thread.MIN_PRIORITY);
    animator.start();
  }

  /**
   * Stops the animation.
   * <p>
   * Stops the thread.
   * </p>
   */
  public synchronized void stopAnimation() {
    try {
      // The interrupt ends the loop's sleep, and AnimationLoop then leaves its loop.
      animator.interrupt();
    } catch (Exception ex) {
    }
    animator = null;
  }

  /**
   * Toggles the animation state.
   */
  public void toggleAnimation() {
    if (animator != null) {
      stopAnimation();
    } else {
      startAnimation();
    }
  }

  /**
   * Shows a specific icon.
   * <p>
   * Animation will be stopped.
   * </p>
   * 
   * @param index The index (in provided icon array) to show
   */
  public void showIcon(int index) {
    // An empty icon array rejects every index.
    if (index < 0 || index >= icons.length) {
      throw new InvalidParameterException();
    }
    stopAnimation();
    iconIndex = index;
    iconLabel.setIcon(icons[iconIndex]);
  }

  /**
   * Sets the content into the label.
   */
  private void initLabel() {
    iconLabel = new JLabel();
    setLayout(new FlowLayout());

    iconLabel.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/molecule1.gif")));

    add(iconLabel);
  }
}

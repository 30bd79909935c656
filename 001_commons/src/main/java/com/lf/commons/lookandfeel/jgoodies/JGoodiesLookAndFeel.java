/*
 * Provides the base for look and feels whose class is loaded by reflection from className and
 * whose themes are theme classes. registerThemes asks that class for its installed themes and
 * stores each theme's class name under its display name, then adds a "Default" entry. applyTheme
 * creates the stored theme class and hands it to the look and feel, then installs it, adjusts the
 * UI defaults and refreshes the UI. The name it records in the static currentTheme is shared by
 * every subclass, and isCurrentTheme reads it.
 */
package com.lf.commons.lookandfeel.jgoodies;

import com.lf.commons.lookandfeel.LookAndFeelBase;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * This (abstract) class provides functionality common to all JGoodies look and feels.
 */
@SuppressWarnings("unchecked")
public abstract class JGoodiesLookAndFeel extends LookAndFeelBase {
 // variables
 protected static String currentTheme;
 // constructor
 public JGoodiesLookAndFeel() {
  name="JGoodies";
 }
 // public
 @Override
 public void customizeDefaults() {
  super.customizeDefaults();
  // This runs after the superclass defaults, so these keys take precedence, and applyTheme calls
  // it right after installing the look and feel so that the copied colours come from the new
  // theme.
  UIDefaults defaults=UIManager.getDefaults();
  defaults.put("SimpleInternalFrame.activeTitleBackground",defaults.getColor("MenuItem.selectionBackground"));
  defaults.put("SimpleInternalFrame.activeTitleForeground",defaults.getColor("Menu.selectionForeground"));
  defaults.put("ui.lf.TextField.errorBackground",Color.PINK);
  defaults.put("ui.lf.highlightBackground",Color.YELLOW);
  defaults.put("ui.lf.highlightForeground",Color.BLACK);
 }
 @Override
 public boolean supportsThemeProperties() {
  // Themes here are Java classes, not editable property sets.
  return false;
 }
 @Override
 public boolean applyTheme(String name) {
  try {
   // An unknown class name throws here and ends in the catch, which returns false.
   Class<?> lafClass=Class.forName(className);
   // The Windows variant and the "Default" entry skip setPlasticTheme and keep whatever theme the
   // look and feel already has.
   if (!className.equals("com.jgoodies.looks.windows.WindowsLookAndFeel")&&!name.equals("Default")) {
    // The "class" property is the one written by registerThemes, and the theme is created through
    // its no-argument constructor; setPlasticTheme is static, hence the null target.
    Class<?> clazz=Class.forName(((Properties)themes.get(name)).getProperty("class"));
    Class<?> plasticClass=Class.forName("com.jgoodies.looks.plastic.PlasticTheme");
    lafClass.getMethod("setPlasticTheme",new Class[] {plasticClass}).invoke(null,new Object[] {clazz.newInstance()});
   }
   // The order matters: the theme is set before the look and feel is installed, and defaults are
   // adjusted before the refresh.
   UIManager.setLookAndFeel(createLookAndFeel());
   customizeDefaults();
   LookAndFeelBase.refreshUI();
   // The theme is recorded only after every step has succeeded.
   currentTheme=name;
   return true;
  } catch (Exception e) {
   e.printStackTrace();
   return false;
  }
 }
 @Override
 public boolean isCurrentTheme(String name) {
  if (!super.isAvailable()) return false;
  try {
   return (currentTheme!=null&&currentTheme.equals(name));
  } catch (Exception e) {
   return false;
  }
 }
 protected void registerThemes() {
  // The Windows variant registers no themes at all, not even "Default".
  if (className.equals("com.jgoodies.looks.windows.WindowsLookAndFeel")) return;
  try {
   Class<?> clazz=Class.forName(className);
   List<?> themes=(List<?>)clazz.getMethod("getInstalledThemes").invoke(null);
   for (Iterator<?> i=themes.iterator();i.hasNext();) {
    Object theme=i.next();
    Properties themeClass=new Properties();
    themeClass.setProperty("class",theme.getClass().getName());
    super.addTheme((String)theme.getClass().getMethod("getName").invoke(theme),themeClass);
   }
   // The "Default" entry's class value is never loaded, because applyTheme skips setPlasticTheme
   // for that name.
   Properties defaultTheme=new Properties();
   defaultTheme.setProperty("class","Default");
   super.addTheme("Default",defaultTheme);
  } catch (Exception e) {}
 }
}

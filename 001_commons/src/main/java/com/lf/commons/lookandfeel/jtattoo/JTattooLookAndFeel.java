/*
 * Provides the base for look and feels whose themes are named property sets, read and applied by
 * reflection on the class named in className. registerThemes stores the property set of each theme
 * name that contains no hyphen. applyTheme adds the license key and the logo, forces window
 * decoration off, and passes the set to the look and feel before installing it, adjusting defaults
 * and refreshing the UI. licenseKey, logoString and currentTheme are static, so all instances and
 * subclasses share them.
 */
package com.lf.commons.lookandfeel.jtattoo;

import com.lf.commons.lookandfeel.LookAndFeelBase;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * This (abstract) class provides functionality common to all JTattoo look and feels.
 */
@SuppressWarnings("unchecked")
public abstract class JTattooLookAndFeel extends LookAndFeelBase {
 // variables
 protected static String licenseKey;
 /**
  * While this is null, applyTheme writes no logo property.
  */
 protected static String logoString;
 protected static String currentTheme;
 // constructor
 {
  name="JTattoo";
  // This instance initializer runs on every construction and overwrites any key that was set
  // earlier through setLicenseKey.
  setLicenseKey("LICENSE-KEY-PLACEHOLDER");
 }
 // public
 @Override
 public void customizeDefaults() {
  super.customizeDefaults();
  UIDefaults defaults=UIManager.getDefaults();
  defaults.put("SimpleInternalFrame.activeTitleBackground",defaults.getColor("Menu.selectionBackground"));
  defaults.put("SimpleInternalFrame.activeTitleForeground",defaults.getColor("Menu.selectionForeground"));
  defaults.put("ui.lf.TextField.errorBackground",Color.PINK);
  defaults.put("ui.lf.highlightBackground",Color.YELLOW);
  defaults.put("ui.lf.highlightForeground",Color.BLACK);
 }
 @Override
 public boolean supportsThemeProperties() {
  // Each theme is a Properties set, so theme properties are supported.
  return true;
 }
 @Override
 public boolean applyTheme(String name) {
  try {
   Class<?> clazz=Class.forName(className);
   // An unregistered name gives null here, the setProperty on the next lines throws, and the
   // method returns false.
   Properties props=(Properties)themes.get(name);
   if (licenseKey!=null) props.setProperty("licenseKey",licenseKey);
   if (logoString!=null) props.setProperty("logoString",logoString);
   // Decoration is switched off whatever value the theme itself holds.
   props.setProperty("windowDecoration","off"); // NOTE: Always turn off
   // setCurrentTheme is static, so it is invoked with a null target, and it must run before the
   // look and feel is installed.
   clazz.getMethod("setCurrentTheme",new Class[] {Properties.class}).invoke(null, new Object[] {props});
   UIManager.setLookAndFeel(createLookAndFeel());
   customizeDefaults();
   LookAndFeelBase.refreshUI();
   currentTheme=name;
   return true;
  } catch (Exception e) {
   // Failures return false without a stack trace.
   return false;
  }
 }
 /**
  * The value takes effect on the next applyTheme call, until another instance is constructed and
  * resets it.
  */
 public static void setLicenseKey(String key) {
  licenseKey=key;
 }
 public static String getLicenseKey() {
  return licenseKey;
 }
 public static void setLogoString(String logo) {
  logoString=logo;
 }
 public static String getLogoString() {
  return logoString;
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
  try {
   Class<?> clazz=Class.forName(className);
   List<String> names=(List<String>)clazz.getMethod("getThemes").invoke(null);
   for (Iterator<String> i=names.iterator();i.hasNext();) {
    String name=i.next();
    // Names containing '-' are skipped, and every other name is stored with the Properties
    // returned by getThemeProperties.
    if (name.indexOf('-')==-1) super.addTheme(name,(Properties)clazz.getMethod("getThemeProperties",new Class[] {String.class}).invoke(null,new Object[] {name}));
   }
  } catch (Exception e) {}
 }
}

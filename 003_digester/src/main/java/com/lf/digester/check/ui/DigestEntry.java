/*
 * Bean describing one digest entry: a source and a target that must each be a java.io.File or a
 * VFS FileObject, a direction mode, a duration, a size, a status and a free-text comment. The full
 * constructor checks both files, then routes mode, duration and status through their setters, so
 * the same range checks apply at construction and on later changes. DigestTablePanel turns each
 * entry into a table row, and FileTableCellRenderer picks icons from its mode and status.
 */
package com.lf.digester.check.ui;

import com.lf.commons.util.ObjectUtils;

import java.beans.Beans;
import java.io.File;

import org.apache.commons.vfs2.FileObject;

/**
 * This is a bean class, to describe a single digest entry
 */
public class DigestEntry {

   /**
    * Direction constants; setMode accepts only these two values, and the renderer draws a down
    * arrow for 0 and an up arrow for 1.
    */
   public final static int MODE_SOURCE_TARGET = 0;
   public final static int MODE_TARGET_SOURCE = 1;

   /**
    * Status constants 0 to 4; setStatus rejects anything else, and DigestTablePanel hides
    * STATUS_FORBIDDEN entries while its filter button is off.
    */
   public final static int STATUS_NEW = 0;
   public final static int STATUS_DONE = 1;
   public final static int STATUS_WARNING = 2;
   public final static int STATUS_ERROR = 3;
   public final static int STATUS_FORBIDDEN = 4;

   private int mode;
   private Object source;
   private Object target;
   private long duration;
   private long size;
   private int status;
   private String comment;
   private boolean ignored;

   /**
    * Only GUI builders may use this constructor: outside design time it always throws, so every
    * runtime entry passes the checks of the full constructor.
    */
   public DigestEntry() throws InstantiationException {
      if (Beans.isDesignTime() == false)
         throw new InstantiationException("Do not use this constructor!");
   }

   public DigestEntry(int mode, Object source, Object target, long duration, long size, int status, String comment, boolean ignored) {
      // Null or any type other than File or FileObject is rejected, so the table code and the
      // renderer can cast source and target to one of those two types.
      if (source == null || (source instanceof File == false && source instanceof FileObject == false))
         throw new IllegalArgumentException("Source entry (File or FileObject) must be specified");
      if (target == null || (target instanceof File == false && target instanceof FileObject == false))
         throw new IllegalArgumentException("Target entry (File or FileObject) must be specified");

      setMode(mode);
      this.source = source;
      this.target = target;
      setDuration(duration);
   // Size has no setter and no range check; it keeps the given value for the life of the entry.
   this.size = size;
      setStatus(status);
      setComment(comment);
      this.ignored = ignored;
   }

   @Override
   public String toString() {
      // Used as display text, e.g. "a.txt -> b.txt" for two relative Files.
      return source + " -> " + target;
   }

   /**
    * Equality is delegated to ObjectUtils.areEqual on the whole bean.
    */
   public boolean isSameAs(DigestEntry entry) {
      return ObjectUtils.areEqual(this, entry);
   }

   public int getMode() {
      return mode;
   }

   public void setMode(int mode) {
      if (mode != MODE_SOURCE_TARGET && mode != MODE_TARGET_SOURCE)
         throw new IllegalArgumentException("Mode is invalid: " + mode);
      this.mode = mode;
   }

   public Object getSource() {
      return source;
   }

   public Object getTarget() {
      return target;
   }

   public long getDuration() {
      return duration;
   }

   public void setDuration(long duration) {
      if (duration < 0)
         throw new IllegalArgumentException("Duration must be >= 0");
      this.duration = duration;
   }

   public long getSize() {
      return size;
   }

   public int getStatus() {
      return status;
   }

   public void setStatus(int status) {
      if (status != STATUS_NEW && status != STATUS_DONE && status != STATUS_WARNING && status != STATUS_ERROR
            && status != STATUS_FORBIDDEN)
         throw new IllegalArgumentException("Status is invalid");
      this.status = status;
   }

   public String getComment() {
      return comment;
   }

   public void setComment(String comment) {
      this.comment = comment;
   }

   public boolean isIgnored() {
      return ignored;
   }

   public void setIgnored(boolean ignored) {
      this.ignored = ignored;
   }

}

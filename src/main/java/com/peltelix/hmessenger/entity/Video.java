package com.peltelix.hmessenger.entity;

/**
 * The rows of a video list; OldName is the file a newer upload replaces, NewName the current file.
 */
public class Video {

    public static class MessageJsonBean {

        private String OldName;
        private String NewName;
        private String Title;
        private String Size;

        public String getOldName() {
            return OldName;
        }

        public String getNewName() {
            return NewName;
        }

        public String getTitle() {
            return Title;
        }

        public String getSize() {
            return Size;
        }
    }
}

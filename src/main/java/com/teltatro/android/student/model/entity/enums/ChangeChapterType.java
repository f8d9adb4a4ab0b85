/*
 * Maps the level a chapter change applies to, book, chapter or knowledge point, to the ints 0, 1
 * and 2 and back.
 */
package com.teltatro.android.student.model.entity.enums;

public enum ChangeChapterType{
    Book(0),
    Chapter(1),
    KnowledgePoint(2);
    ChangeChapterType(int value){
        this.value = value;}
    /**
     * The -1 initializer runs before the constructor body, which then always overwrites it.
     */
    private int value = -1;
    public int value(){
        return this.value;
    }
    /**
     * Overloads the built-in valueOf(String); any int other than 0, 1 or 2 returns null.
     */
    public static ChangeChapterType valueOf(int value) {
        ChangeChapterType result = null;
        switch (value) {
            case 0:
                result = Book;
                break;
            case 1:
                result = Chapter;
                break;
            case 2:
                result = KnowledgePoint;
                break;
        }
        return result;
    }
}

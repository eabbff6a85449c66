// Stand-in for LitePal's LitePalSupport, which no registry here serves. Nothing in the app calls a
// member of it, so it stays an empty base class.
package org.litepal.crud;

/**
 * LitePal's own class gives subclasses save and delete; this one gives none.
 */
public class LitePalSupport {
}

/*
 * Checks CanjuModel.getData: it must give 35 URLs with a known last entry, and clearing the
 * returned list must not shrink the next call's result.
 */
package com.quaretra.canju.entity;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class CanjuModelTest {
  @Test
  public void getDataGivesItsUrlsInANewListEachCall() {
    List<String> urls = CanjuModel.getData();
    assertEquals(35, urls.size());
    assertEquals("http://g.onegreen.net/chess/UploadFiles/201403/2014031023363418.png", urls.get(34));
    urls.clear();
    assertEquals(35, CanjuModel.getData().size());
  }
}

// Stand-in for QMUIActivity of QMUI's arch module, which no registry here serves: a plain
// AppCompatActivity that adds nothing.
package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

/**
 * This stub has an empty body, while QMUI's own QMUIActivity adds swipe-back handling.
 */
public class QMUIActivity extends AppCompatActivity {
}

package com.rs.usefulapp.activity;

import android.app.Fragment;

/**
 * 占位 Fragment：没有自己的视图（onCreateView 默认返回 null），
 * 放进容器后不会遮住界面上原有的内容。
 */
public class FragmentLoad extends Fragment {
}

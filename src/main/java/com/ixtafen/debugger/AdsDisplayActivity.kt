package com.ixtafen.debugger

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixtafen.debugger.databinding.ActivityAdsDisplayBinding
import com.ixtafen.debugger.recycler.SimpleGroupAdapter

/**
 * 调试面板: lists the groups registered in DebuggerDataManager. Opens only while the debugger is
 * enabled (system property debug.ixtafen.debugger or the stored debugger_enable flag).
 */
class AdsDisplayActivity : AppCompatActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (!DebuggerDataManager.enable) {
      finish()
      return
    }
    // Groups become visible to the panel from here on.
    DebuggerDataManager.activated = true
    val binding = ActivityAdsDisplayBinding.inflate(layoutInflater)
    setContentView(binding.root)
    val adapter = SimpleGroupAdapter(DebuggerDataManager.values)
    binding.recyclerView.layoutManager = LinearLayoutManager(this)
    binding.recyclerView.adapter = adapter
    adapter.notifyDataSetChanged()
    // Pulling down re-reads the groups, which modules may have filled in the meantime.
    binding.refresh.setOnRefreshListener {
      adapter.notifyDataSetChanged()
      binding.refresh.isRefreshing = false
    }
  }
}

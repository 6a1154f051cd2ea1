/*
 * Shows one content tab (live channels, movies or series), chosen by the launching intent, as a
 * list of category pills plus a list or grid of that category's streams. Categories and streams
 * are looked up in three levels: an in-memory map, then JSON files under filesDir that count only
 * while under an hour old, then XtreamApi on a background thread. Network results are written back
 * to both caches. A generation counter ties each background load to the request that started it,
 * so results that arrive late are dropped. Tapping a channel starts the player, a movie opens a
 * detail dialog that may fetch more info, a series opens DetailActivity, and a search box filters
 * the loaded list by name.
 */
package com.brivetor.player.ui.home

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brivetor.player.R
import com.brivetor.player.api.XtreamApi
import com.brivetor.player.model.Category
import com.brivetor.player.model.LiveStream
import com.brivetor.player.model.SeriesStream
import com.brivetor.player.model.VodStream
import com.brivetor.player.ui.detail.DetailActivity
import com.brivetor.player.ui.player.PlayerActivity
import java.io.File

/**
 * currentTab is set once in onCreate and no code here changes it afterward, so cachedCategories
 * and every tab-dependent branch refer to a single tab for the activity's life.
 */
class HomeActivity : AppCompatActivity() {

    private val gson = Gson()
    /**
     * Built in onCreate from the intent's login values. Its streamBaseUrl may then be replaced by
     * a saved value and is updated again by authenticate on a background thread.
     */
    private lateinit var api: XtreamApi
    
    // Disk cache directory
    private lateinit var diskCacheDir: File

    private lateinit var rvCategories: RecyclerView
    private lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var tvEmpty: TextView
    private lateinit var btnBack: TextView
    private lateinit var tvTabTitle: TextView
    private lateinit var btnSearch: ImageView
    private lateinit var etSearch: EditText

    /**
     * 0 is live channels, 1 is movies and 2 is series. Any other value gives a blank title and
     * matches none of the stream branches in loadStreams or filterStreams.
     */
    private var currentTab: Int = 0
    private var serverUrl = ""
    private var username = ""
    private var password = ""
    
    // In-memory caches
    private var cachedCategories: List<Category>? = null
    /**
     * Values are List<LiveStream>, List<VodStream> or List<SeriesStream> stored as Any and cast
     * back according to currentTab. For example, tab 1 with category "12" gives "1_12", and a null
     * category gives "1_null". Entries are written on worker threads and read on the UI thread.
     */
    private val cachedStreamsMap = java.util.concurrent.ConcurrentHashMap<String, Any>() // key = "type_catId" -> streams
    
    // All streams for current category — used for local search filtering
    private var allLiveStreams: List<LiveStream> = emptyList()
    private var allVodStreams: List<VodStream> = emptyList()
    private var allSeriesStreams: List<SeriesStream> = emptyList()

    /**
     * Copied into a new mutable set from preferences and handed to VodAdapter on every rebuild of
     * the movie list.
     */
    private var favorites: MutableSet<String> = mutableSetOf()
    /**
     * Flipped only by toggleSearch, and it drives whether etSearch is shown.
     */
    private var searchVisible = false
    /**
     * loadCategories and loadStreams advance this counter, and only on the UI thread. Workers capture
     * it and compare again later, so a result is dropped once a newer load has started.
     */
    @Volatile private var loadGeneration = 0 // To discard outdated requests

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        serverUrl = intent.getStringExtra("server_url") ?: ""
        username = intent.getStringExtra("username") ?: ""
        password = intent.getStringExtra("password") ?: ""
        currentTab = intent.getIntExtra("tab", 0)

        api = XtreamApi(serverUrl, username, password)
        
        // Restore stream base URL from intent or SharedPreferences
        val intentUrl = intent.getStringExtra("stream_base_url")
        val prefsUrl = getSharedPreferences("iptv_prefs", MODE_PRIVATE).getString("stream_base_url", "") ?: ""
        // A non-null intent extra wins even when it is empty. An empty string then fails the
        // isNotEmpty check, so the api keeps its own base URL instead of the saved one.
        val savedBaseUrl = intentUrl ?: prefsUrl
        if (savedBaseUrl.isNotEmpty()) {
            api.streamBaseUrl = savedBaseUrl
        }
        
        // Init disk cache dir
        diskCacheDir = File(filesDir, "stream_cache")
        if (!diskCacheDir.exists()) diskCacheDir.mkdirs()
        
        // Load favorites
        val prefs = getSharedPreferences("iptv_prefs", MODE_PRIVATE)
        // getStringSet may return null, so an empty set is used as the fallback; otherwise the
        // result is copied into a new mutable set.
        favorites = prefs.getStringSet("favorites", mutableSetOf())?.toMutableSet() ?: mutableSetOf()

        btnBack = findViewById(R.id.btnBack)
        tvTabTitle = findViewById(R.id.tvTabTitle)
        btnSearch = findViewById(R.id.btnSearch)
        etSearch = findViewById(R.id.etSearch)
        rvCategories = findViewById(R.id.rvCategories)
        recyclerView = findViewById(R.id.recyclerView)
        progressBar = findViewById(R.id.progressBar)
        tvEmpty = findViewById(R.id.tvEmpty)

        // The titles are in Portuguese, matching the other UI strings in this class.
        tvTabTitle.text = when (currentTab) { 0 -> "CANAIS"; 1 -> "FILMES"; 2 -> "SÉRIES"; else -> "" }

        rvCategories.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Channels get a single-column list, while movies and series get a five-column grid.
        recyclerView.layoutManager = if (currentTab == 0) LinearLayoutManager(this) else GridLayoutManager(this, 5)

        btnBack.setOnClickListener { finish() }

        // Search toggle
        btnSearch.setOnClickListener { toggleSearch() }
        // The search IME action moves focus from the box to the results and consumes the event.
        // Other actions return false, so they keep their default handling.
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                etSearch.clearFocus()
                recyclerView.requestFocus()
                true
            } else false
        }
        // Every edit re-runs filterStreams on the full text, so the list is rebuilt on each
        // keystroke.
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) { filterStreams(s?.toString() ?: "") }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Authenticate in background and remember the stream base URL
        Thread {
            // This runs alongside loadCategories, which does not wait for it. Any exception is
            // swallowed, so a failed authentication leaves the saved base URL unchanged.
            try {
                api.authenticate()
                // Save to preferences for future launches
                getSharedPreferences("iptv_prefs", MODE_PRIVATE).edit().putString("stream_base_url", api.streamBaseUrl).apply()
            } catch (_: Exception) {}
        }.start()

        loadCategories()
    }

    private fun toggleSearch() {
        searchVisible = !searchVisible
        etSearch.visibility = if (searchVisible) View.VISIBLE else View.GONE
        if (searchVisible) {
            etSearch.requestFocus()
        } else {
            // Clearing the text fires the TextWatcher with an empty query, which restores the
            // unfiltered list.
            etSearch.setText("")
            etSearch.clearFocus()
        }
    }

    // --- Disk Cache ---
    
    private fun saveToDisk(key: String, json: String) {
        try {
            val file = File(diskCacheDir, "$key.json")
            // This overwrites any earlier file and so refreshes its modification time. A failed
            // write is ignored, and later loads of that key then go to the network.
            file.writeText(json)
        } catch (_: Exception) {}
    }
    
    private fun loadFromDisk(key: String): String? {
        return try {
            val file = File(diskCacheDir, "$key.json")
            // 3600000 ms is one hour. A file written 59 minutes ago is read, one written 61
            // minutes ago returns null, and the caller then falls back to the network.
            if (file.exists() && System.currentTimeMillis() - file.lastModified() < 3600000) { // 1 hour TTL
                file.readText()
            } else null
        } catch (_: Exception) { null }
    }

    // --- Loading ---

    private fun loadCategories() {
        // Starting a category load makes every pending stream load stale. The loadStreams call
        // made below bumps the counter again.
        loadGeneration++
        val gen = loadGeneration
        tvEmpty.visibility = View.GONE
        
        // 1. Memory cache
        cachedCategories?.let {
            showCategories(it)
            // The first real category is selected automatically, not the "Todas" entry. An empty
            // category list loads with a null category instead.
            if (it.isNotEmpty()) loadStreams(it[0].categoryId) else loadStreams(null)
            return
        }
        
        // 2. Disk cache
        val diskKey = "${when(currentTab) { 0 -> "live_cats"; 1 -> "vod_cats"; else -> "series_cats" }}"
        val diskData = loadFromDisk(diskKey)
        if (diskData != null) {
            try {
                val type = object : TypeToken<List<Category>>() {}.type
                // Malformed JSON throws here, is caught below, and control falls through to the
                // network step.
                cachedCategories = gson.fromJson(diskData, type)
                showCategories(cachedCategories!!)
                if (cachedCategories!!.isNotEmpty()) loadStreams(cachedCategories!![0].categoryId) else loadStreams(null)
                return
            } catch (_: Exception) {}
        }
        
        // 3. Network
        progressBar.visibility = View.VISIBLE
        Thread {
            // This check runs before any network call is made. A load superseded before the thread
            // starts does no work.
            if (gen != loadGeneration) return@Thread
            val categories = when (currentTab) {
                0 -> api.getLiveCategories()
                1 -> api.getVodCategories()
                2 -> api.getSeriesCategories()
                else -> emptyList()
            }
            // A stale result returns here before it is written to either cache, so only the newest
            // request fills them.
            if (gen != loadGeneration) return@Thread
            cachedCategories = categories
            saveToDisk(diskKey, gson.toJson(categories))
            
            runOnUiThread {
                // The counter is checked again on the UI thread, because a newer load may start
                // between posting this block and running it.
                if (gen != loadGeneration) return@runOnUiThread
                progressBar.visibility = View.GONE
                showCategories(categories)
                if (categories.isNotEmpty()) loadStreams(categories[0].categoryId) else loadStreams(null)
            }
        }.start()
    }

    private fun showCategories(categories: List<Category>) {
        // A synthetic "Todas" entry with id "0" is put in front of the server's categories. It is
        // rebuilt on every call, so the cached list never contains it.
        val listWithAll = listOf(Category("0", "Todas", null)) + categories
        // Selecting a pill passes its id, or null if the callback gives no category, to
        // loadStreams. A new stream load starts even when that category is already shown.
        val adapter = CategoryPillAdapter(listWithAll, 1) { _, cat ->
            loadStreams(cat?.categoryId)
        }
        rvCategories.adapter = adapter
    }

    private fun loadStreams(categoryId: String?) {
        loadGeneration++
        val gen = loadGeneration
        tvEmpty.visibility = View.GONE
        // A previous network load may have left the spinner visible, so it is hidden here; only
        // the network step shows it again.
        progressBar.visibility = View.GONE
        
        // The memory key and the disk key treat a null category differently. Tab 0 with null gives
        // "0_null" here but "live_all" on disk.
        val key = "${currentTab}_${categoryId}"
        
        // 1. Memory cache
        cachedStreamsMap[key]?.let { cached ->
            when (currentTab) {
                // A cache hit also replaces the list that search filters, so a query applies to
                // the category now shown.
                0 -> { @Suppress("UNCHECKED_CAST") val l = cached as List<LiveStream>; allLiveStreams = l; showLiveStreams(l) }
                1 -> { @Suppress("UNCHECKED_CAST") val l = cached as List<VodStream>; allVodStreams = l; showVodStreams(l) }
                2 -> { @Suppress("UNCHECKED_CAST") val l = cached as List<SeriesStream>; allSeriesStreams = l; showSeriesStreams(l) }
            }
            return
        }
        
        // 2. Disk cache
        val diskKey = "${when(currentTab) { 0 -> "live_"; 1 -> "vod_"; else -> "series_" }}${categoryId ?: "all"}"
        val diskData = loadFromDisk(diskKey)
        if (diskData != null) {
            try {
                when (currentTab) {
                    0 -> {
                        val type = object : TypeToken<List<LiveStream>>() {}.type
                        val l: List<LiveStream> = gson.fromJson(diskData, type)
                        // A disk hit also fills the memory map, so the next visit to this category
                        // skips the file read.
                        cachedStreamsMap[key] = l; allLiveStreams = l; showLiveStreams(l); return
                    }
                    1 -> {
                        val type = object : TypeToken<List<VodStream>>() {}.type
                        val l: List<VodStream> = gson.fromJson(diskData, type)
                        cachedStreamsMap[key] = l; allVodStreams = l; showVodStreams(l); return
                    }
                    2 -> {
                        val type = object : TypeToken<List<SeriesStream>>() {}.type
                        val l: List<SeriesStream> = gson.fromJson(diskData, type)
                        cachedStreamsMap[key] = l; allSeriesStreams = l; showSeriesStreams(l); return
                    }
                }
            } catch (_: Exception) {}
        }
        
        // 3. Network
        progressBar.visibility = View.VISIBLE
        Thread {
            // There is one branch per tab. Each branch fetches, re-checks the generation, caches
            // the result, and then posts it to the UI thread.
            if (gen != loadGeneration) return@Thread
            when (currentTab) {
                0 -> {
                    val streams = api.getLiveStreams(categoryId)
                    if (gen != loadGeneration) return@Thread
                    // allLiveStreams is set on the worker before the UI check. A load superseded
                    // in between can still leave the search list holding its streams.
                    cachedStreamsMap[key] = streams; allLiveStreams = streams
                    saveToDisk(diskKey, gson.toJson(streams))
                    runOnUiThread { if (gen != loadGeneration) return@runOnUiThread; progressBar.visibility = View.GONE; showLiveStreams(streams) }
                }
                1 -> {
                    val streams = api.getVodStreams(categoryId)
                    if (gen != loadGeneration) return@Thread
                    cachedStreamsMap[key] = streams; allVodStreams = streams
                    saveToDisk(diskKey, gson.toJson(streams))
                    runOnUiThread { if (gen != loadGeneration) return@runOnUiThread; progressBar.visibility = View.GONE; showVodStreams(streams) }
                }
                2 -> {
                    val streams = api.getSeriesStreams(categoryId)
                    if (gen != loadGeneration) return@Thread
                    cachedStreamsMap[key] = streams; allSeriesStreams = streams
                    saveToDisk(diskKey, gson.toJson(streams))
                    runOnUiThread { if (gen != loadGeneration) return@runOnUiThread; progressBar.visibility = View.GONE; showSeriesStreams(streams) }
                }
            }
        }.start()
    }

    private fun showLiveStreams(streams: List<LiveStream>) {
        // An empty result shows a tab-specific message instead of a blank list. This also applies
        // to a search that matches nothing.
        if (streams.isEmpty()) { tvEmpty.visibility = View.VISIBLE; tvEmpty.text = "Nenhum canal encontrado" } else tvEmpty.visibility = View.GONE
        recyclerView.adapter = LiveAdapter(streams) { stream ->
            val url = api.getLiveStreamUrl(stream.streamId ?: 0)
            startPlayer(url, stream.name ?: "Live", "live")
        }
    }

    private fun showVodStreams(streams: List<VodStream>) {
        if (streams.isEmpty()) { tvEmpty.visibility = View.VISIBLE; tvEmpty.text = "Nenhum filme encontrado" } else tvEmpty.visibility = View.GONE
        // Tapping a movie opens the detail dialog instead of starting playback.
        recyclerView.adapter = VodAdapter(streams, favorites) { stream -> showMoviePopup(stream) }
    }

    private fun showSeriesStreams(streams: List<SeriesStream>) {
        if (streams.isEmpty()) { tvEmpty.visibility = View.VISIBLE; tvEmpty.text = "Nenhuma série encontrada" } else tvEmpty.visibility = View.GONE
        recyclerView.adapter = SeriesAdapter(streams) { s -> openSeriesDetail(s) }
    }

    private fun showMoviePopup(stream: VodStream) {
        val view = layoutInflater.inflate(R.layout.dialog_detail, null)
        // The dialog is cancelable, so back or an outside tap dismisses it. That matters for the
        // isShowing check made later by the detail fetch.
        val dialog = AlertDialog.Builder(this, R.style.DarkDialog).setView(view).setCancelable(true).create()

        val ivPoster = view.findViewById<ImageView>(R.id.ivDialogPoster)
        val tvTitle = view.findViewById<TextView>(R.id.tvDialogTitle)
        val tvRating = view.findViewById<TextView>(R.id.tvDialogRating)
        val tvYear = view.findViewById<TextView>(R.id.tvDialogYear)
        val tvGenre = view.findViewById<TextView>(R.id.tvDialogGenre)
        val tvPlot = view.findViewById<TextView>(R.id.tvDialogPlot)
        val tvDirector = view.findViewById<TextView>(R.id.tvDialogDirector)
        val tvCast = view.findViewById<TextView>(R.id.tvDialogCast)
        val btnPlay = view.findViewById<TextView>(R.id.btnDialogPlay)
        val btnClose = view.findViewById<TextView>(R.id.btnDialogClose)

        tvTitle.text = stream.name ?: ""
        val r = stream.rating5 ?: 0.0
        // A rating of 0 or less, or a missing one, hides the text. A value of 3.5 shows "★ 3.5",
        // with the digits formatted in the default locale.
        tvRating.text = if (r > 0) "★ ${String.format("%.1f", r)}" else ""
        // This keeps the first four characters of the release date, so "2019-05-10" becomes
        // "2019".
        val yr = stream.releaseDate?.take(4) ?: ""
        tvYear.text = yr
        tvGenre.text = stream.genre ?: ""
        tvPlot.text = if (!stream.plot.isNullOrEmpty()) stream.plot else "Carregando..."

        // Show cast/director from list data if available immediately
        if (!stream.director.isNullOrEmpty()) { tvDirector.visibility = View.VISIBLE; tvDirector.text = "Diretor: ${stream.director}" }
        if (!stream.cast.isNullOrEmpty()) { tvCast.visibility = View.VISIBLE; tvCast.text = "Elenco: ${stream.cast}" }

        if (!stream.streamIcon.isNullOrEmpty()) Glide.with(this).load(stream.streamIcon).into(ivPoster)

        btnPlay.setOnClickListener {
            dialog.dismiss()
            val url = api.getVodStreamUrl(stream.streamId ?: 0, stream.containerExtension)
            startPlayer(url, stream.name ?: "", "movie")
        }
        btnClose.setOnClickListener { dialog.dismiss() }
        dialog.show()
        dialog.window?.let { window ->
            val attributes = window.attributes
            // The dialog is 65% of the screen width, so a 1920 px wide screen gives 1248 px.
            attributes.width = (resources.displayMetrics.widthPixels * 0.65).toInt()
            window.attributes = attributes
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
        // Focus is put on Play so that a remote or keyboard user can start the movie with one
        // press.
        btnPlay.requestFocus()

        // Fetch full details (plot, cast, director, genre) when the list has no plot
        if (stream.plot.isNullOrEmpty()) {
            // Full details are fetched only when the list entry has no plot. Otherwise the dialog
            // keeps showing the list data.
            Thread {
                val vodInfo = api.getVodInfo(stream.streamId ?: 0)
                runOnUiThread {
                    // If the user has already closed the dialog, the fetched info is thrown away.
                    if (!dialog.isShowing) return@runOnUiThread
                    // A null response or a response without info shows the "no synopsis" text in
                    // place of "Carregando...".
                    vodInfo?.info?.let { info ->
                        if (!info.plot.isNullOrEmpty()) tvPlot.text = info.plot
                        else tvPlot.text = "Sem sinopse disponível."
                        // Cast and director from the fetched info fill in only what the list data
                        // did not already show.
                        if (!info.cast.isNullOrEmpty() && tvCast.visibility != View.VISIBLE) {
                            tvCast.visibility = View.VISIBLE; tvCast.text = "Elenco: ${info.cast}"
                        }
                        if (!info.director.isNullOrEmpty() && tvDirector.visibility != View.VISIBLE) {
                            tvDirector.visibility = View.VISIBLE; tvDirector.text = "Diretor: ${info.director}"
                        }
                        if (!info.genre.isNullOrEmpty() && tvGenre.text.isNullOrEmpty()) tvGenre.text = info.genre
                        if (!info.releaseDate.isNullOrEmpty() && tvYear.text.isNullOrEmpty()) tvYear.text = info.releaseDate?.take(4) ?: ""
                        // Duration is added to the genre text even when the genre is empty. For
                        // example, "Drama" and "1h 50m" become "Drama  •  1h 50m".
                        if (!info.duration.isNullOrEmpty()) tvGenre.text = "${tvGenre.text}  •  ${info.duration}"
                    } ?: run { tvPlot.text = "Sem sinopse disponível." }
                }
            }.start()
        }
    }

    private fun startPlayer(url: String, title: String, type: String = "vod") {
        // The player receives only the ready-built URL, a title, and a type string ("live" or
        // "movie" from the callers here).
        val intent = Intent(this, PlayerActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("title", title)
        intent.putExtra("type", type)
        startActivity(intent)
    }

    private fun openSeriesDetail(series: SeriesStream) {
        val intent = Intent(this, DetailActivity::class.java)
        // The login values and the current stream base URL are passed along with the series' list
        // fields. Null text fields are sent as empty strings and a null id as 0.
        intent.putExtra("server_url", serverUrl)
        intent.putExtra("username", username)
        intent.putExtra("password", password)
        intent.putExtra("stream_base_url", api.streamBaseUrl)
        intent.putExtra("content_type", "series")
        intent.putExtra("series_id", series.seriesId ?: 0)
        intent.putExtra("title", series.name ?: "")
        intent.putExtra("poster", series.cover ?: "")
        intent.putExtra("plot", series.plot ?: "")
        intent.putExtra("cast", series.cast ?: "")
        intent.putExtra("director", series.director ?: "")
        intent.putExtra("genre", series.genre ?: "")
        intent.putExtra("rating", series.rating ?: "")
        intent.putExtra("release_date", series.releaseDate ?: "")
        startActivity(intent)
    }
    
    // --- Local Search/Filter ---
    
    private fun filterStreams(query: String) {
        // An empty query shows the full list for the current category again.
        if (query.isEmpty()) {
            when (currentTab) {
                0 -> showLiveStreams(allLiveStreams)
                1 -> showVodStreams(allVodStreams)
                2 -> showSeriesStreams(allSeriesStreams)
            }
            return
        }
        when (currentTab) {
            // Matching is a case-insensitive substring test, so "news" matches "World NEWS HD".
            // Entries with a null name never match.
            0 -> showLiveStreams(allLiveStreams.filter { it.name?.contains(query, ignoreCase = true) == true })
            1 -> showVodStreams(allVodStreams.filter { it.name?.contains(query, ignoreCase = true) == true })
            2 -> showSeriesStreams(allSeriesStreams.filter { it.name?.contains(query, ignoreCase = true) == true })
        }
    }
}

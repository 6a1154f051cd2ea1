/*
 * Shows the detail screen for a movie or series from intent extras and hands playback to
 * PlayerActivity. Metadata from the extras fills the views at once. Movies get a Play button wired
 * to a VOD stream URL. Series load their info on a worker thread, and the returned map of season
 * key to episode list feeds SeasonAdapter and EpisodeAdapter, with showEpisodes swapping the
 * episode list when a season is picked. Every play path builds its URL from the one XtreamApi set
 * up in onCreate and goes through startPlayer.
 */
package com.brivetor.player.ui.detail

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.brivetor.player.R
import com.brivetor.player.api.XtreamApi
import com.brivetor.player.model.SeriesInfo
import com.brivetor.player.ui.player.PlayerActivity

class DetailActivity : AppCompatActivity() {

    private lateinit var api: XtreamApi
    /**
     * Replaced in onCreate, where a missing extra becomes "movie"; any value other than exactly
     * "movie" takes the series path.
     */
    private var contentType = "" // "movie" ou "series"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)

        val serverUrl = intent.getStringExtra("server_url") ?: ""
        val username  = intent.getStringExtra("username")  ?: ""
        val password  = intent.getStringExtra("password")  ?: ""
        // Missing credentials become empty strings rather than failing, so the API object always
        // exists for the click handlers below.
        api = XtreamApi(serverUrl, username, password)
        val streamBase = intent.getStringExtra("stream_base_url") ?: ""
        // The stream base URL is overridden only when the caller passed a non-empty value.
        if (streamBase.isNotEmpty()) api.streamBaseUrl = streamBase

        contentType = intent.getStringExtra("content_type") ?: "movie"
        val title      = intent.getStringExtra("title") ?: ""
        val poster     = intent.getStringExtra("poster") ?: ""
        val plot       = intent.getStringExtra("plot") ?: ""
        val cast       = intent.getStringExtra("cast") ?: ""
        val director   = intent.getStringExtra("director") ?: ""
        val genre      = intent.getStringExtra("genre") ?: ""
        val rating     = intent.getStringExtra("rating") ?: ""
        val releaseDate = intent.getStringExtra("release_date") ?: ""

        val ivPoster   = findViewById<ImageView>(R.id.ivDetailPoster)
        val tvTitle    = findViewById<TextView>(R.id.tvDetailTitle)
        val tvYear     = findViewById<TextView>(R.id.tvDetailYear)
        val tvRating   = findViewById<TextView>(R.id.tvDetailRating)
        val tvGenre    = findViewById<TextView>(R.id.tvDetailGenre)
        val tvPlot     = findViewById<TextView>(R.id.tvDetailPlot)
        val tvDirector = findViewById<TextView>(R.id.tvDetailDirector)
        val tvCast     = findViewById<TextView>(R.id.tvDetailCast)
        val btnPlay    = findViewById<TextView>(R.id.btnPlay)
        val btnBack    = findViewById<TextView>(R.id.btnBack)
        val rvSeasons  = findViewById<RecyclerView>(R.id.rvSeasons)
        val rvEpisodes = findViewById<RecyclerView>(R.id.rvEpisodes)
        val progressBar = findViewById<ProgressBar>(R.id.progressDetail)

        // Both buttons are made focusable and Play takes initial focus so a D-pad can reach them
        // without touch.
        btnPlay.isFocusable = true
        btnBack.isFocusable = true
        btnPlay.requestFocus()
        btnBack.setOnClickListener { finish() }

        // Preencher metadados
        tvTitle.text = title
        // Keeps only the year when the date has at least four characters, e.g. "2019-05-03"
        // becomes "2019"; shorter values are shown unchanged.
        tvYear.text = if (releaseDate.length >= 4) releaseDate.substring(0, 4) else releaseDate
        // A rating that is empty, "0" or "0.0" is treated as absent and leaves the field blank.
        tvRating.text = if (rating.isNotEmpty() && rating != "0" && rating != "0.0") "★ $rating" else ""
        tvGenre.text = genre
        tvPlot.text = plot.ifEmpty { "Sem sinopse disponível." }
        // Director and cast rows are shown only when there is text for them.
        if (director.isNotEmpty()) {
            tvDirector.visibility = View.VISIBLE
            tvDirector.text = "Diretor: $director"
        }
        if (cast.isNotEmpty()) {
            tvCast.visibility = View.VISIBLE
            tvCast.text = "Elenco: $cast"
        }
        if (poster.isNotEmpty()) {
            Glide.with(this).load(poster).into(ivPoster)
        }

        if (contentType == "movie") {
            // Filme — botão assistir direto
            val streamId = intent.getIntExtra("stream_id", 0)
            val ext = intent.getStringExtra("container_ext") ?: "mp4"
            btnPlay.setOnClickListener {
                startPlayer(api.getVodStreamUrl(streamId, ext), title, "movie")
            }
        } else {
            // Série — mostrar temporadas e episódios
            btnPlay.text = "▶  ASSISTIR EP.1"
            val seriesId = intent.getIntExtra("series_id", 0)

            // Ajustar layout para TV: reduzir a sinopse nas séries
            val scrollPlot = findViewById<android.widget.ScrollView>(R.id.scrollPlot)
            (scrollPlot.layoutParams as android.widget.LinearLayout.LayoutParams).also {
                it.weight = 0f
                it.height = android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
            }
            // Setting layoutParams again makes the view apply the params that were changed in
            // place above.
            scrollPlot.layoutParams = scrollPlot.layoutParams
            tvPlot.maxLines = 3

            rvSeasons.visibility = View.VISIBLE
            rvEpisodes.visibility = View.VISIBLE
            progressBar.visibility = View.VISIBLE

            rvSeasons.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            rvEpisodes.layoutManager = LinearLayoutManager(this)

            // The series lookup runs on a plain thread, and every view change is posted back
            // through runOnUiThread because views may only be touched on the UI thread.
            Thread {
                try {
                    val seriesInfo: SeriesInfo? = api.getSeriesInfo(seriesId)
                    runOnUiThread {
                        progressBar.visibility = View.GONE
                        if (seriesInfo?.info != null) {
                            val info = seriesInfo.info
                            if (info.plot?.isNotEmpty() == true) tvPlot.text = info.plot
                            if (info.genre?.isNotEmpty() == true) tvGenre.text = info.genre
                            if (info.rating?.isNotEmpty() == true && info.rating != "0") tvRating.text = "★ ${info.rating}"
                            // Inside runOnUiThread, this is still the activity; the isDestroyed
                            // check keeps Glide from starting a load for an activity that has
                            // already closed.
                            if (info.cover?.isNotEmpty() == true && !isDestroyed) Glide.with(this).load(info.cover).into(ivPoster)
                        }

                        val episodesMap = seriesInfo?.episodes
                        // With no episodes map the plot area shows an error and nothing else is
                        // set up, so Play keeps the default handler-less state.
                        if (episodesMap == null) {
                            tvPlot.text = "Erro ao carregar informações da série."
                            return@runOnUiThread
                        }
                        // Season keys are sorted as numbers, so "1", "10", "2" become "1", "2",
                        // "10"; keys that are not numbers sort as 0.
                        val seasons = episodesMap.keys.sortedBy { it.toIntOrNull() ?: 0 }
                        if (seasons.isEmpty()) {
                            rvSeasons.visibility = View.GONE
                            return@runOnUiThread
                        }

                        // The callback looks episodes up by season key, and a key missing from the
                        // map shows an empty list.
                        rvSeasons.adapter = SeasonAdapter(seasons) { _, seasonKey ->
                            val episodes = episodesMap[seasonKey] ?: emptyList()
                            showEpisodes(rvEpisodes, episodes, title, seasonKey)
                        }

                        // Carregar episódios da primeira temporada
                        val firstSeason = seasons.firstOrNull()
                        // The first season's episodes are shown at once, matching SeasonAdapter's
                        // initial selection of position 0.
                        val firstEps = episodesMap[firstSeason] ?: emptyList()
                        showEpisodes(rvEpisodes, firstEps, title, firstSeason ?: "1")

                        // Botão assistir EP.1
                        btnPlay.setOnClickListener {
                            // The first episode is looked up when Play is clicked; if the first
                            // season has no episodes the click does nothing.
                            val ep1 = episodesMap[firstSeason]?.firstOrNull()
                            if (ep1 != null) {
                                startPlayer(
                                    api.getSeriesStreamUrl(ep1.id?.toIntOrNull() ?: 0, ep1.containerExtension),
                                    "$title - S${firstSeason}E${ep1.episodeNum}", "series"
                                )
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any exception from the lookup hides the progress bar and shows the message
                    // in place of the plot.
                    runOnUiThread { progressBar.visibility = View.GONE; tvPlot.text = "Erro ao carregar: ${e.message}" }
                }
            }.start()
        }
    }

    /**
     * Replaces the list's adapter on every call; titles take the form "Show - S2E5" from the
     * series title, season key and episode number.
     */
    private fun showEpisodes(rv: RecyclerView, episodes: List<com.brivetor.player.model.Episode>, seriesTitle: String, seasonKey: String) {
        rv.adapter = EpisodeAdapter(episodes) { ep ->
            val url = api.getSeriesStreamUrl(ep.id?.toIntOrNull() ?: 0, ep.containerExtension)
            startPlayer(url, "$seriesTitle - S${seasonKey}E${ep.episodeNum}", "series")
        }
    }

    private fun startPlayer(url: String, title: String, type: String) {
        // Passes the stream URL, display title and content type as extras under the keys url,
        // title and type.
        startActivity(Intent(this, PlayerActivity::class.java).apply {
            putExtra("url", url)
            putExtra("title", title)
            putExtra("type", type)
        })
    }

    /**
     * Binds one episode per row and reports the clicked episode to the activity, which builds the
     * stream URL.
     */
    class EpisodeAdapter(
        private val episodes: List<com.brivetor.player.model.Episode>,
        private val onClick: (com.brivetor.player.model.Episode) -> Unit
    ) : RecyclerView.Adapter<EpisodeAdapter.VH>() {

        class VH(view: View) : RecyclerView.ViewHolder(view) {
            val number: TextView = view.findViewById(R.id.tvEpNumber)
            val title: TextView = view.findViewById(R.id.tvEpTitle)
            val duration: TextView = view.findViewById(R.id.tvEpDuration)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_episode, parent, false))

        override fun onBindViewHolder(holder: VH, position: Int) {
            val ep = episodes[position]
            // Without an episode number the row shows its 1-based position, e.g. the third row
            // shows "3".
            holder.number.text = (ep.episodeNum ?: (position + 1)).toString()
            holder.title.text = ep.title ?: "Episódio ${ep.episodeNum}"
            val dur = ep.info?.duration
            // Visibility is set in both branches because rows are recycled; otherwise a reused row
            // would keep an earlier episode's duration.
            if (!dur.isNullOrEmpty()) {
                holder.duration.text = dur
                holder.duration.visibility = View.VISIBLE
            } else {
                holder.duration.visibility = View.GONE
            }
            holder.itemView.isFocusable = true
            holder.itemView.isClickable = true
            // The listener captures the episode of this bind, and rebinding the row replaces it.
            holder.itemView.setOnClickListener { onClick(ep) }
        }

        override fun getItemCount(): Int = episodes.size
    }

    /**
     * Shows one button per season key and keeps a single selected position, reporting the position
     * and key whenever the selection moves.
     */
    class SeasonAdapter(
        private val seasonKeys: List<String>,
        private val onSeasonSelected: (Int, String) -> Unit
    ) : RecyclerView.Adapter<SeasonAdapter.VH>() {

        class VH(view: View) : RecyclerView.ViewHolder(view) {
            val tvBtn: TextView = view.findViewById(R.id.tvSeasonBtn)
        }

        /**
         * Starts at 0 so the first season is highlighted, matching the episodes the activity loads
         * first.
         */
        private var selectedPosition = 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_season_btn, parent, false))

        override fun onBindViewHolder(holder: VH, position: Int) {
            val season = seasonKeys[position]
            holder.tvBtn.text = "Temporada $season"
            // The activated state marks the selected season; only the row at selectedPosition gets
            // it.
            holder.tvBtn.isActivated = position == selectedPosition

            holder.tvBtn.setOnClickListener {
                val prev = selectedPosition
                // The position is read at click time because the bound position can be stale after
                // the list changes.
                selectedPosition = holder.bindingAdapterPosition
                // Both the old and new rows are rebound so the highlight moves, e.g. going from 0
                // to 2 rebinds rows 0 and 2.
                notifyItemChanged(prev)
                notifyItemChanged(selectedPosition)
                onSeasonSelected(selectedPosition, seasonKeys[selectedPosition])
            }

            // Em TV, focar na temporada já seleciona e carrega os episódios automaticamente
            holder.tvBtn.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    // Focus alone selects a season, but only when it differs from the current one
                    // and the holder is still bound, so refocusing the selected season does not
                    // reload its episodes.
                    val pos = holder.bindingAdapterPosition
                    if (pos != selectedPosition && pos != RecyclerView.NO_POSITION) {
                        val prev = selectedPosition
                        selectedPosition = pos
                        notifyItemChanged(prev)
                        notifyItemChanged(selectedPosition)
                        onSeasonSelected(selectedPosition, seasonKeys[selectedPosition])
                    }
                }
            }
        }

        override fun getItemCount(): Int = seasonKeys.size
    }
}

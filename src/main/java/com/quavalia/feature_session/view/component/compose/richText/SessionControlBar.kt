/*
 * Renders a horizontal row of five tappable icons (copy, voice, share, like, dislike) for a
 * SessionData.TextSession message, and passes each tap to a callback supplied by the caller. The
 * bar holds no state of its own and reads only the message's feedState, which decides whether the
 * like and dislike icons are drawn filled or as outlines. Each icon is built by
 * SessionControlActionItem, which wraps SessionControlActionIcon in a 32dp IconButton and can
 * place a label under it. A preview draws the bar once for each feed state.
 */
package com.quavalia.feature_session.view.component.compose.richText

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quavalia.feature_session.R
import com.quavalia.feature_session.data.SessionData
import com.quavalia.feature_session.data.SessionFeedState
import com.quavalia.feature_session.data.SessionRoleType
import com.quavalia.feature_session.data.SessionTextResponse
import com.quavalia.feature_session.data.SessionType
import com.quavalia.feature_session.data.StreamTextStatus

/**
 * Tapping like or dislike only runs the callback; the icon changes only when the caller recomposes
 * this with a message whose feedState has changed. The caller's modifier comes first and
 * fillMaxWidth is chained after it, so the row always spans the width it is given.
 */
@Composable
fun SessionControlBar(
    message: SessionData.TextSession,
    modifier: Modifier = Modifier,
    onCopyClick: () -> Unit,
    onVoiceClick: () -> Unit,
    onShareClick: () -> Unit,
    onLikeClick: () -> Unit,
    onDislikeClick: () -> Unit,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        SessionControlActionItem(
            iconRes = R.drawable.session_icon_copy,
            onClick = onCopyClick
        )

        // The fixed 6dp gaps with Arrangement.Start mean five 32dp buttons plus four gaps take
        // 184dp, and any remaining width stays empty after the last icon.
        Spacer(modifier = Modifier.width(6.dp))

        SessionControlActionItem(
            iconRes = R.drawable.session_icon_voice,
            onClick = onVoiceClick
        )

        Spacer(modifier = Modifier.width(6.dp))

        SessionControlActionItem(
            iconRes = R.drawable.session_icon_share,
            onClick = onShareClick
        )

        Spacer(modifier = Modifier.width(6.dp))

        // Only LIKE selects the filled icon; NORMAL and DISLIKE both show the outline here. For
        // example, with feedState DISLIKE this slot gets session_icon_like and the next slot gets
        // session_icon_disliked.
        SessionControlActionItem(
            iconRes = if (message.feedState == SessionFeedState.LIKE) {
                R.drawable.session_icon_liked
            } else {
                R.drawable.session_icon_like
            },
            onClick = onLikeClick
        )

        Spacer(modifier = Modifier.width(6.dp))

        // Mirrors the like slot, so at most one of the two icons is ever filled, because feedState
        // holds a single value.
        SessionControlActionItem(
            iconRes = if (message.feedState == SessionFeedState.DISLIKE) {
                R.drawable.session_icon_disliked
            } else {
                R.drawable.session_icon_dislike
            },
            onClick = onDislikeClick
        )
    }
}

/**
 * None of the bar's calls pass a label, so the bar always takes the else branch below.
 */
@Composable
fun SessionControlActionItem(
    iconRes: Int,
    label: String? = null,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // With a non-blank label, the label is shown under the icon button
    if (!label.isNullOrBlank()) {
        // In this branch the caller's modifier is applied to the Column and the button gets its
        // own fixed 32dp size. In the else branch the caller's modifier is chained with
        // size(32.dp) on the button itself.
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            IconButton(
                onClick = onClick,
                modifier = Modifier.size(32.dp)
            ) {
                SessionControlActionIcon(iconRes = iconRes)
            }

            // label is smart-cast to non-null here because the isNullOrBlank check above has
            // already ruled out null.
            Text(
                text = label,
                color = Color.White.copy(alpha = 0.88f),
                fontSize = 12.sp,
                textAlign = TextAlign.Center
            )
        }
    } else {
        IconButton(
            onClick = onClick,
            modifier = modifier.size(32.dp)
        ) {
            SessionControlActionIcon(iconRes = iconRes)
        }
    }
}

@Composable
private fun SessionControlActionIcon(iconRes: Int) {
    // size(30.dp) is applied before padding(2.dp), so the drawn image fills 26dp inside the 32dp
    // button; the icon has no content description.
    Image(
        painter = painterResource(id = iconRes),
        contentDescription = null,
        modifier = Modifier
            .size(30.dp)
            .padding(2.dp)
    )
}

@Preview
@Composable
private fun SessionControlBarPreview() {
    // Stacks the three bars 12dp apart on a dark backdrop so the NORMAL, LIKE and DISLIKE icon
    // sets can be compared.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFF101114))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        SessionControlBar(
            message = previewMessage(feedState = SessionFeedState.NORMAL),
            onCopyClick = {},
            onVoiceClick = {},
            onShareClick = {},
            onLikeClick = {},
            onDislikeClick = {}
        )
        SessionControlBar(
            message = previewMessage(feedState = SessionFeedState.LIKE),
            onCopyClick = {},
            onVoiceClick = {},
            onShareClick = {},
            onLikeClick = {},
            onDislikeClick = {}
        )
        SessionControlBar(
            message = previewMessage(feedState = SessionFeedState.DISLIKE),
            onCopyClick = {},
            onVoiceClick = {},
            onShareClick = {},
            onLikeClick = {},
            onDislikeClick = {}
        )
    }
}

/**
 * Builds a fixed message in which only feedState varies; SessionControlBar reads no other field of
 * it, so the remaining values only satisfy the constructor.
 */
private fun previewMessage(
    feedState: SessionFeedState
): SessionData.TextSession {
    return SessionData.TextSession(
        cid = "preview_cid",
        role = SessionRoleType.ANSWER,
        dataType = SessionType.CONTENT,
        scene = null,
        id = "preview",
        timestamp = 1723363200000,
        showTime = false,
        feedState = feedState,
        textContent = SessionTextResponse(
            code = StreamTextStatus.ANSWER_END.value,
            message = "preview",
            status = StreamTextStatus.ANSWER_END,
            imgs = emptyList()
        )
    )
}

/*
 * Shows a line of text led by an inline voice icon, which animates when `animated` is true. On
 * first composition a coroutine copies a raw GIF resource into the cache directory and stores the
 * resulting File in state. The inline slot stays empty until that file exists. A Coil ImageLoader
 * with a GIF decoder chosen by API level serves the animated case. The annotated string reserves a
 * square slot under the key "tts_gif", which the inline content map fills.
 */
package com.quavalia.feature_login.ui.components.common

import android.content.Context
import android.os.Build
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.ComponentRegistry
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import com.quavalia.commom.ui.theme.basic_color_939393
import com.quavalia.common.R
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun SpanGifText(
    animated: Boolean,
    text: String,
    color: Color = basic_color_939393,
    fontSize: TextUnit = 16.sp,
    textAlign: TextAlign = TextAlign.Start,
    fontWeight: FontWeight = FontWeight.W400,
    imageSize: Int = 25,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
) {
    val context = LocalContext.current

    // Stays null until the copy finishes, and while it is null the inline slot draws nothing in
    // both modes.
    val gifFile = remember { mutableStateOf<File?>(null) }

    // Keyed on Unit, so the copy runs once per entry into composition and does not run again when
    // arguments change.
    LaunchedEffect(Unit) {
        gifFile.value = copyRawToCacheSuspend(context, R.raw.voice, "tts_voice.gif")
    }

    // Coil ImageLoader: 注册 GIF decoder
    val factory = ComponentRegistry.Builder().apply {
        // API 28 and above decode animated images through ImageDecoderDecoder, and older versions
        // use GifDecoder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            add(ImageDecoderDecoder.Factory())
        } else {
            add(GifDecoder.Factory())
        }
    }.build()

    val imageLoader = ImageLoader.Builder(context)
        .components(factory)
        .build()

    // 构建 AnnotatedString + InlineTextContent
    val annotatedString = AnnotatedString.Builder().apply {
        // The id must match the key in inlineContentMap, and the icon is placed before the text.
        appendInlineContent("tts_gif", "[tts_gif]")
        append(text)
    }.toAnnotatedString()

    // The slot is sized in sp but the image inside it is sized in dp, so imageSize 25 gives a
    // 25.sp slot holding a 25.dp image.
    val inlineContentMap = mapOf(
        "tts_gif" to InlineTextContent(
            Placeholder(width = imageSize.sp, height = imageSize.sp, placeholderVerticalAlign = PlaceholderVerticalAlign.Center)
        ) {
            gifFile.value?.let {
                if (animated) {
                    // The static voice drawable shows while the GIF loads, and this branch has no
                    // click handler.
                    AsyncImage(
                        model = it,
                        contentDescription = "角色头像",
                        imageLoader = imageLoader,
                        modifier = Modifier.size(imageSize.dp),
                        placeholder = painterResource(R.drawable.basic_ic_voice)
                    )
                } else {
                    // Only this static icon responds to onClick.
                    Image(
                        painter = painterResource(R.drawable.basic_ic_voice),
                        contentDescription = "gif",
                        modifier = Modifier
                            .size(imageSize.dp)
                            .clickable(onClick = onClick)
                    )
                }
            }
        }
    )

    Text(
        text = annotatedString,
        modifier = modifier,
        fontSize = fontSize,
        textAlign = textAlign,
        fontWeight = fontWeight,
        inlineContent = inlineContentMap,
        color = color
    )
}

/**
 * Overwrites any existing file with the same name, and any exception from opening or writing
 * reaches the caller.
 */
suspend fun copyRawToCacheSuspend(context: Context, rawResId: Int, fileName: String): File =
    withContext(Dispatchers.IO) {
        val file = File(context.cacheDir, fileName)
        context.resources.openRawResource(rawResId).use { input ->
            FileOutputStream(file).use { output ->
                input.copyTo(output)
            }
        }
        file
    }

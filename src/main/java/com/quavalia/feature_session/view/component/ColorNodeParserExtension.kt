/*
 * A commonmark parser extension that registers a ColorPostProcessor on the builder; create gives
 * Java callers a static factory.
 */
package com.quavalia.feature_session.view.component

import org.commonmark.parser.Parser

class ColorNodeParserExtension : Parser.ParserExtension {
    override fun extend(builder: Parser.Builder) {
        builder.postProcessor(ColorPostProcessor())
    }

    companion object {
        @JvmStatic
        fun create(): ColorNodeParserExtension = ColorNodeParserExtension()
    }
}

package app.media

import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.TagBean

/**
 * A channel chosen outside the menu (search), with the tag to play it under.
 */
class TagChannelPair(val tag: TagBean, val channel: ChannelBean)

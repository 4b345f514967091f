package com.dradavia.personifyevents.utils.linkHandling

/** What a link in event content opens; the payload that goes with each is named by LinkHandlingHelper. */
enum class LinkHandlingType {
    StreamingVideo,
    LibraryVideo,
    Exhibitor,
    ExhibitorWithQuery,
    ExhibitorWithProductId,
    ExhibitorWithSubProductId,
    SessionDetails,
    Track,
    TrackAllSessionsWithQuery,
    Speakers,
    SpeakerDetails,
    Products,
    ProductDetails,
    Maps,
    Map,
    PressReleaseDetails,
    ShowSpecialDetails,

    /** Any other link: opened in the browser. */
    External
}

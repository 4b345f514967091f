#!/usr/bin/env python3
"""Android resources for the Maven build; maven-antrun-plugin runs it in generate-sources.

  python3 build-tools/android_res.py <basedir> <target>

1. Unpacks the AARs that dependency:build-classpath listed in target/aar/{main,test}.txt: classes.jar and
   libs/*.jar into target/classes (test-only AARs into target/test-classes); res/ stays in target/aar/ for
   aapt, with the values that aapt v1 rejects mended.
2. Declares every @+id name up front (target/aapt/res/values/ids.xml): aapt v1 rejects an @id/x that comes
   before its @+id/x.
3. aapt pass 1 lists every resource type and name. A generated public.xml then pins the ids of the
   checked-in src/main/java/androidx/recyclerview/R.java (its types keep their type ids, every other type
   gets a free one by pinning one name, type 1 stays empty, padding entries fill types up to the pinned
   indexes). Pass 2 writes R.java for the app and for the libraries whose classes use their own R (never
   androidx.recyclerview) into target/generated-sources/aapt, and target/aapt/resources.ap_ with the
   assets. The pinned ids are checked against pass 2's R.txt.
4. Writes target/test-classes/com/android/tools/test_config.properties for Robolectric.
"""
import io, json, os, re, shutil, subprocess, sys, zipfile

base, target = os.path.abspath(sys.argv[1]), os.path.abspath(sys.argv[2])
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(base, "src/main/AndroidManifest.xml")
APP_RES = os.path.join(base, "src/main/res")
ASSETS = os.path.join(base, "src/main/assets")
CHECKED_IN_R = {"androidx.recyclerview": os.path.join(base, "src/main/java/androidx/recyclerview/R.java")}
AAR_DIR = os.path.join(target, "aar")
WORK = os.path.join(target, "aapt")
GEN_RES = os.path.join(WORK, "res")
GEN_JAVA = os.path.join(target, "generated-sources/aapt")
CLASSES, TEST_CLASSES = os.path.join(target, "classes"), os.path.join(target, "test-classes")
PAD = "zz_public_pad_"


def fail(msg):
    sys.exit("android_res.py: " + msg)


def aar_list(name):
    path = os.path.join(AAR_DIR, name)
    text = open(path).read().strip() if os.path.exists(path) else ""
    return [p for p in text.split(os.pathsep) if p.endswith(".aar")]


def extract_jar(data, dest):
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for entry in jar.infolist():
            if not entry.is_dir() and entry.filename != "META-INF/MANIFEST.MF":
                jar.extract(entry, dest)


def mend_values(path):
    """aapt v1 rejects <id name=".."/> and a format on a redeclared android: attr."""
    text = open(path, encoding="utf-8").read()
    new = re.sub(r"<id\s+name=(\"[^\"]*\")\s*/>", r'<item type="id" name=\1/>', text)
    new = re.sub(r"<id\s+name=(\"[^\"]*\")\s*>\s*</id>", r'<item type="id" name=\1/>', new)
    new = re.sub(r"<attr\b[^>]*\bname=\"android:[^\"]*\"[^>]*>",
                 lambda m: re.sub(r"\s+format=\"[^\"]*\"", "", m.group(0)), new)
    if new != text:
        open(path, "w", encoding="utf-8").write(new)


def plus_ids(res_dir):
    ids = set()
    for root, _, files in os.walk(res_dir):
        for f in files:
            if f.endswith(".xml"):
                ids.update(re.findall(r"@\+id/([A-Za-z0-9_.]+)", open(os.path.join(root, f), encoding="utf-8").read()))
    return ids


def unpack(aar, classes_dir):
    """Unpacks one AAR once; returns its info (package, whether its classes use their R, @+id names)."""
    dest = os.path.join(AAR_DIR, os.path.basename(aar)[:-4])
    info_file = os.path.join(dest, "info.json")
    stamp = os.path.join(classes_dir, ".aar", os.path.basename(aar))
    if os.path.exists(info_file) and os.path.exists(stamp) and os.path.getmtime(stamp) >= os.path.getmtime(aar):
        return json.load(open(info_file))
    shutil.rmtree(dest, ignore_errors=True)
    os.makedirs(dest)
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        for n in names:
            if n.startswith("res/") and not n.endswith("/"):
                z.extract(n, dest)
        symbols = os.path.join(dest, "R.txt")
        with open(symbols, "wb") as f:
            f.write(z.read("R.txt") if "R.txt" in names else b"")
        manifest = z.read("AndroidManifest.xml").decode("utf-8")
        package = re.search(r"\bpackage=\"([^\"]+)\"", manifest).group(1)
        r_ref = (package.replace(".", "/") + "/R$").encode()
        uses_r = False
        for n in names:
            if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar")):
                data = z.read(n)
                extract_jar(data, classes_dir)
                if n == "classes.jar":
                    with zipfile.ZipFile(io.BytesIO(data)) as jar:
                        uses_r = any(r_ref in jar.read(e) for e in jar.namelist() if e.endswith(".class"))
    res = os.path.join(dest, "res")
    if os.path.isdir(res):
        for root, _, files in os.walk(res):
            if os.path.basename(root).startswith("values"):
                for f in files:
                    mend_values(os.path.join(root, f))
    info = {"package": package, "uses_r": uses_r, "res": res if os.path.isdir(res) else None,
            "ids": sorted(plus_ids(res)), "symbols": symbols}
    json.dump(info, open(info_file, "w"))
    os.makedirs(os.path.dirname(stamp), exist_ok=True)
    open(stamp, "w").close()
    return info


def aapt(res_dirs, options):
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "-M", MANIFEST, "-I", FRAMEWORK, *options]
    for d in res_dirs:
        cmd += ["-S", d]
    if subprocess.run(cmd).returncode != 0:
        fail("aapt failed: " + " ".join(cmd))


def resource_names(apk):
    """{type: [name, ...]} of the apk's own resources, names as declared (dots kept)."""
    out = subprocess.run(["aapt", "dump", "resources", apk], capture_output=True, text=True, check=True).stdout
    table = {}
    for kind, name in re.findall(r"spec resource 0x7f\w+ [^:]+:(\w+)/([^:\s]+):", out):
        table.setdefault(kind, []).append(name)
    return table


def read_symbols(path):
    """R.txt -> {(type, java_name): (java_type, value)}."""
    table = {}
    for line in open(path):
        parts = line.split(None, 3)
        if len(parts) == 4:
            table[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return table


def write_library_r(package, wanted, final):
    """R.java of a library: the final ids of the symbols that its own R.txt names."""
    classes = {}
    for (kind, name), (jtype, value) in final.items():
        if (kind, name) in wanted:
            classes.setdefault(kind, []).append(f"    public static final {jtype} {name} = {value};")
    path = os.path.join(GEN_JAVA, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w") as f:
        f.write(f"/* Generated by build-tools/android_res.py from aapt's R.txt. */\npackage {package};\n\n"
                "public final class R {\n")
        for kind in sorted(classes):
            f.write(f"  public static final class {kind} {{\n" + "\n".join(classes[kind]) + "\n  }\n")
        f.write("}\n")


def checked_in_ids():
    pins = []
    for path in CHECKED_IN_R.values():
        kind = None
        for line in open(path):
            m = re.match(r"\s*public static final class (\w+)", line)
            if m:
                kind = m.group(1)
            m = re.match(r"\s*public static final int (\w+) = (\d+);", line)
            if m and kind != "styleable":
                pins.append((kind, m.group(1), int(m.group(2))))
    return pins


def pad_entry(kind, name):
    return {"attr": f'<attr name="{name}" format="boolean"/>', "id": f'<item type="id" name="{name}"/>',
            "dimen": f'<dimen name="{name}">0dp</dimen>', "string": f'<string name="{name}"></string>',
            "integer": f'<integer name="{name}">0</integer>', "bool": f'<bool name="{name}">false</bool>',
            "color": f'<color name="{name}">#0000</color>'}.get(kind) or fail("cannot pad type " + kind)


def write_values(name, lines):
    with open(os.path.join(GEN_RES, "values", name), "w") as f:
        f.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n")
        f.writelines("  " + l + "\n" for l in lines)
        f.write("</resources>\n")


def public_xml(table, pins):
    type_ids, lines, pads = {}, [], []
    for kind, name, value in pins:
        if name not in [n.replace(".", "_") for n in table.get(kind, ())]:
            fail(f"checked-in R names {kind}/{name}, which no resource declares")
        tid = (value >> 16) & 0xFF
        if type_ids.setdefault(kind, tid) != tid:
            fail(f"checked-in R gives type {kind} two type ids")
        lines.append(f'<public type="{kind}" name="{name}" id="0x{value:08x}"/>')
    if type_ids.get("attr", 1) != 1 and 1 in type_ids.values():
        fail("type id 1 must be attr or empty")
    free = (i for i in range(2, 256) if i not in type_ids.values())
    for kind in table:
        if kind not in type_ids:
            type_ids[kind] = next(free)
            lines.append(f'<public type="{kind}" name="{table[kind][0]}" id="0x7f{type_ids[kind]:02x}0000"/>')
    for kind in {k for k, _, _ in pins}:
        need = max(v & 0xFFFF for k, _, v in pins if k == kind) + 1 - len(table[kind])
        pads += [pad_entry(kind, f"{PAD}{kind}_{i}") for i in range(max(0, need))]
    return lines, pads


def main():
    if not os.path.exists(MANIFEST):
        fail("no " + MANIFEST)
    app_package = re.search(r"\bpackage=\"([^\"]+)\"", open(MANIFEST, encoding="utf-8").read()).group(1)
    main_aars = aar_list("main.txt")
    test_aars = [a for a in aar_list("test.txt") if a not in main_aars]
    infos = [unpack(a, CLASSES) for a in main_aars]
    for a in test_aars:
        unpack(a, TEST_CLASSES)

    lib_res = [i["res"] for i in infos if i["res"]]
    extra = sorted({i["package"] for i in infos if i["uses_r"]} - set(CHECKED_IN_R) - {app_package})
    ids = set(plus_ids(APP_RES) if os.path.isdir(APP_RES) else ())
    for i in infos:
        ids.update(i["ids"])

    shutil.rmtree(GEN_RES, ignore_errors=True)
    os.makedirs(os.path.join(GEN_RES, "values"))
    write_values("ids.xml", [f'<item type="id" name="{n}"/>' for n in sorted(ids)])
    res_dirs = ([APP_RES] if os.path.isdir(APP_RES) else []) + [GEN_RES] + lib_res

    pass1 = os.path.join(WORK, "pass1.ap_")
    aapt(res_dirs, ["-F", pass1])
    pins = checked_in_ids()
    lines, pads = public_xml(resource_names(pass1), pins)
    write_values("public.xml", lines)
    write_values("public_pad.xml", pads)

    shutil.rmtree(GEN_JAVA, ignore_errors=True)
    apk = os.path.join(WORK, "resources.ap_")
    os.makedirs(GEN_JAVA)
    options = ["-m", "-J", GEN_JAVA, "--output-text-symbols", WORK, "-F", apk]
    aapt(res_dirs, options + (["-A", ASSETS] if os.path.isdir(ASSETS) else []))
    final = read_symbols(os.path.join(WORK, "R.txt"))
    for kind, name, value in pins:
        got = final.get((kind, name), ("", "0"))[1]
        if int(got, 16) != value:
            fail(f"{kind}/{name} got {got}, checked-in R says 0x{value:08x}")
    for package in extra:
        wanted = set()
        for i in infos:
            if i["package"] == package:
                wanted.update(read_symbols(i["symbols"]))
        write_library_r(package, wanted, final)

    config = os.path.join(TEST_CLASSES, "com/android/tools/test_config.properties")
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, "w") as f:
        f.write(f"android_merged_manifest={MANIFEST}\nandroid_resource_apk={apk}\n"
                f"android_custom_package={app_package}\n")
    print(f"android_res.py: {len(main_aars)} AARs, R for {app_package} and {len(extra)} libraries, {len(pins)} ids pinned")


main()
